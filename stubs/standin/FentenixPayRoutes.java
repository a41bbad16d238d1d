package standin;

import com.fentenix.alpha.utils.crypto.Cryptor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

/**
 * Stand-in for the FenteNix pay server (https://api1|api2|api3.example): /v4/dpay makes an order
 * for a TransID, /v4/qr says whether it is paid, /v4/pay_report records reports, and
 * /fentenix/page is the pay page an order's PayParam points at. Bodies both ways go through the
 * SDK's own Cryptor with the public key string the SDK holds. It answers unpaid: an order is paid
 * only after a test's own call to {@link #markPaid}.
 */
public final class FentenixPayRoutes {
	private static final byte[] KEY = Base64.getDecoder().decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCT7QoWXDMIyns7BiubpsTuIgF9DafA44M8IJ12ZVs8hmlDwG+B4GHf+kQrInMBanUO59WpV8Bm6epZa/vDTuphReUYogH5Qv0bEzaqrO/laByTW92lOL2X4gRKaqy+E02kw2GVk3mn7ZBFvT27d/ybtZEFLr1zn+P+8cdOQ9CSWQIDAQAB");
	private static final String PAGE = "<html><body><a href=\"http://127.0.0.1/fentenix/SUCCESS\">Paid</a>"
			+ " <a href=\"http://127.0.0.1/fentenix/CANCEL\">Cancel</a></body></html>";
	/** trans id to paid */
	private static final Map<String, Boolean> orders = new ConcurrentHashMap<>();
	/** the Lwsn of each pay report received */
	public static final List<String> reports = new CopyOnWriteArrayList<>();

	public interface Api {
		JSONObject answer(JSONObject request) throws Exception;
	}

	private FentenixPayRoutes() {
	}

	public static void install() throws Exception {
		api("/v4/dpay", FentenixPayRoutes::order);
		api("/v4/qr", FentenixPayRoutes::query);
		api("/v4/pay_report", req -> {
			reports.add(req.optString("Lwsn"));
			return new JSONObject().put("Code", 0);
		});
		StandInServer.route("/fentenix/page", ex ->
				StandInServer.reply(ex, 200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8)));
	}

	/** A test's own call: the order of transId counts as paid from now on. */
	public static void markPaid(String transId) {
		orders.replace(transId, true);
	}

	/** The AppRespSign of a paid order. */
	public static String sign(String transId) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256")
				.digest((transId + "|PAY_SUCCESS").getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(digest);
	}

	/** Reads the request and writes the reply through Cryptor; a body it cannot read gets a 400. */
	public static void api(String path, Api api) throws Exception {
		StandInServer.route(path, ex -> {
			Cryptor cryptor = new Cryptor(29, KEY);
			byte[] reply;
			try {
				String request = new String(cryptor.decrypt(StandInServer.body(ex)), StandardCharsets.UTF_8);
				reply = cryptor.encrypt(api.answer(new JSONObject(request)).toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				StandInServer.reply(ex, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			StandInServer.reply(ex, 200, "application/octet-stream", reply);
		});
	}

	private static JSONObject order(JSONObject req) throws Exception {
		String id = req.optString("TransID");
		if (id.isEmpty()) {
			return new JSONObject().put("Code", 4001).put("Msg", "TransID missing");
		}
		JSONObject rsp = new JSONObject().put("TT", "TT-" + id).put("OT", "OT-" + id);
		if (orders.putIfAbsent(id, false) != null) {
			return rsp.put("Code", 5513).put("Msg", "order exists");
		}
		String page = new JSONObject().put("url", "https://api2.example/fentenix/page?tt=TT-" + id)
				.put("type", "GET").toString();
		return rsp.put("Code", 0).put("Msg", "").put("ID", "ID-" + id).put("PayParam", page)
				.put("Invoke", "WEB").put("Channel", "web")
				.put("transSchema", new JSONObject().put("ID", id).put("TT", "TT-" + id))
				.put("clientCfg", new JSONObject().put("cfgversion", "1"));
	}

	private static JSONObject query(JSONObject req) throws Exception {
		String tt = req.optString("TT");
		String id = tt.startsWith("TT-") ? tt.substring(3) : "";
		Boolean paid = orders.get(id);
		if (paid == null) {
			return new JSONObject().put("Code", 4004).put("Msg", "order not found");
		} else if (!paid) {
			return new JSONObject().put("Code", 0).put("Msg", "order not paid").put("PayResult", "PAY_FAIL");
		}
		return new JSONObject().put("Code", 0).put("Msg", "").put("PayResult", "PAY_SUCCESS")
				.put("AppRespSign", sign(id));
	}
}
