package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Q-coin mobile pay server (com.zentero.qcoinpay): POST forms to
 * /qcoin/{order,pay,setpwd,resetpwd,smscode}, each signed with the order's secret key. It knows the
 * orders a test adds with {@link #addOrder}, answers the order record signed the same way, and
 * refuses a pay (unpaid) unless the test marks the order paid. The SMS code it "sends" is left in
 * {@link Order#smsCode} for the test to deliver.
 */
public final class QcoinRoutes {
	private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

	private QcoinRoutes() {
	}

	public static final class Order {
		final String secKey;
		public String payTypes = "MOBILE_QCOIN";
		public String phone = "";
		public String pwd;
		public String question;
		/** The pay password must be set in the mobile pay client (the record's need_mobile_pwd). */
		public boolean needMobilePwd;
		public String smsCode;
		public boolean paid;

		Order(String secKey) {
			this.secKey = secKey;
		}
	}

	public static Order addOrder(String token, String secKey) {
		Order order = new Order(secKey);
		ORDERS.put(token, order);
		return order;
	}

	public static void register() throws Exception {
		for (String name : new String[] {"order", "pay", "setpwd", "resetpwd", "smscode"}) {
			StandInServer.route("/qcoin/" + name, QcoinRoutes::handle);
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new TreeMap<>();
		for (String pair : new String(StandInServer.body(exchange), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String name = exchange.getRequestURI().getPath().substring("/qcoin/".length());
		Order order = ORDERS.get(form.get("token"));
		try {
			JSONObject reply;
			if (order == null) {
				reply = result("1001", "unknown order");
			} else if (!sign(form, order.secKey).equals(form.get("sign"))) {
				reply = result("1002", "bad sign");
			} else {
				reply = answer(name, form, order);
			}
			StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
					reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static JSONObject answer(String name, Map<String, String> form, Order order) throws JSONException {
		String token = form.get("token");
		switch (name) {
		case "order":
			Map<String, String> record = new TreeMap<>(Map.of("pay_types", order.payTypes, "order_id", token,
					"amount", "10", "user_bindphone", order.phone, "has_mobile_pwd", order.pwd == null ? "N" : "Y",
					"need_mobile_pwd", order.needMobilePwd ? "Y" : "N"));
			record.put("sign", sign(record, order.secKey));
			return result("0000", "").put("record", new JSONObject(record));
		case "pay":
			if (order.pwd == null || !order.pwd.equals(form.get("pwd"))) {
				return result("8805", "wrong password");
			}
			return order.paid ? result("0000", "").put("record", new JSONObject().put("mer_trade_code", "mer-" + token))
					: result("8801", "unpaid");
		case "setpwd":
			if (!form.get("pwd").equals(form.get("re_pwd"))) {
				return result("600101", "passwords differ").put("err_show_type", "1");
			}
			order.pwd = form.get("pwd");
			order.question = form.get("question");
			return result("0000", "");
		case "smscode":
			if (order.phone.isEmpty()) {
				return result("600120", "no phone bound");
			}
			order.smsCode = String.format("%06d", new SecureRandom().nextInt(1000000));
			return result("0000", "code sent").put("smscodelen", 6);
		case "resetpwd":
			if (order.smsCode == null || !order.smsCode.equals(form.get("verify_code"))) {
				return result("600116", "wrong code");
			}
			order.pwd = form.get("new_pwd");
			order.smsCode = null;
			return result("0000", "");
		default:
			return result("1000", "unknown request");
		}
	}

	private static JSONObject result(String code, String msg) throws JSONException {
		return new JSONObject().put("result_code", code).put("result_msg", msg);
	}

	/** MD5 hex of the sorted key=value pairs but sign, joined with '&', followed by the secret key. */
	static String sign(Map<String, String> values, String secKey) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(values).entrySet()) {
			if (!e.getKey().equals("sign")) {
				text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
					.digest(text.append(secKey).toString().getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
