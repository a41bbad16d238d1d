package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in, in process, for the coin billing service behind the coin pay panel: it issues a
 * one-use balancePay token for a signed-in user's pay password, and takes a coin payment
 * with such a token. The order is paid only when a test's own call marked it paid
 * (CoreStandIn.markPaid); otherwise it stays unpaid.
 */
public final class CoinPayStandIn {
	private static final Map<String, String> tokens = new ConcurrentHashMap<>();

	private CoinPayStandIn() {
	}

	/** {"result_code":"0000","token":"{\"balancePay\":\"..\"}"}, or a refusal with result_msg. */
	public static JSONObject token(String payType, String qid, String q, String t, String password) {
		try {
			if (isEmpty(qid) || isEmpty(q) || isEmpty(t)) {
				return new JSONObject().put("result_code", "1008").put("result_msg", "用户未登录");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, qid);
			return new JSONObject().put("result_code", "0000").put("result_msg", "")
					.put("token", new JSONObject().put("balancePay", token).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Pays the order with a token once: true only for a known token and an order marked paid. */
	public static boolean pay(String token, String orderId) {
		return token != null && tokens.remove(token) != null && CoreStandIn.isPaid(orderId);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
