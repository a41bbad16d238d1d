package standin;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in, in process, for the services behind the SDK core that are not rebuilt here:
 * - the account service: signs in one local account and issues its qid, a new access token and
 *   the Q/T cookies; keeps each qid's real-name status (0 none, 2 registered);
 * - the billing service: every order is unpaid unless a test's own call marks it paid;
 * - the statistics service: keeps and prints the role events Matrix.statEventInfo hands on.
 */
public final class CoreStandIn {
	public static final String ACCOUNT = "standin_user";
	public static final String QID = "100000001";
	private static final Map<String, Integer> realName = new ConcurrentHashMap<>();
	private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	private static final List<Map<String, String>> statEvents = new CopyOnWriteArrayList<>();

	private CoreStandIn() {
	}

	/** Signs the account in: {qid, access token, Q cookie, T cookie}. */
	public static String[] signIn() {
		String token = UUID.randomUUID().toString().replace("-", "");
		return new String[] {QID, token, "Q=u%3D" + ACCOUNT, "T=s%3D" + token.substring(0, 16)};
	}

	public static int realNameStatus(String qid) {
		Integer status = qid == null ? null : realName.get(qid);
		return status == null ? 0 : status;
	}

	public static void registerRealName(String qid) {
		if (qid != null) {
			realName.put(qid, 2);
		}
	}

	/** A test's own call: the order is paid from now on. */
	public static void markPaid(String orderId) {
		paidOrders.add(orderId);
	}

	public static boolean isPaid(String orderId) {
		return orderId != null && paidOrders.contains(orderId);
	}

	public static void statEvent(Map<String, String> event) {
		statEvents.add(event);
		System.out.println("[statistics stand-in] role event " + event);
	}

	public static List<Map<String, String>> statEvents() {
		return statEvents;
	}
}
