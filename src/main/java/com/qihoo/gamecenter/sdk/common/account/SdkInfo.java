package com.qihoo.gamecenter.sdk.common.account;

/**
 * The SDK's one login store: qid, access token, the Q and T login cookies, account, nick and sid
 * of the signed-in user, and whether the game has called login. login.plugin.util.LoginState
 * reads and writes the same fields.
 */
public class SdkInfo {
	private static volatile String qid = "";
	private static volatile String accessToken = "";
	private static volatile String q = "";
	private static volatile String t = "";
	private static volatile String account = "";
	private static volatile String nick = "";
	private static volatile String sid = "";
	private static volatile boolean flag = true;
	private static volatile boolean loginCalled;

	/** Forgets the signed-in user. */
	public static void clear() {
		qid = accessToken = q = t = account = nick = sid = "";
	}

	public static void saveQid(String userQid) {
		qid = userQid == null ? "" : userQid;
	}

	public static void saveToken(String token) {
		accessToken = token == null ? "" : token;
	}

	public static void saveAccount(String userAccount, String userNick, String userSid) {
		account = userAccount;
		nick = userNick;
		sid = userSid;
	}

	public static void saveCookies(String[] cookies) {
		if (cookies != null) {
			for (String cookie : cookies) {
				saveCookie(cookie);
			}
		}
	}

	/** Keeps the Q= and T= parts of a cookie string ("Q=..." or "Q=...; T=...; path=/"). */
	public static void saveCookie(String cookie) {
		if (cookie == null) {
			return;
		}
		for (String part : cookie.split(";")) {
			part = part.trim();
			if (part.startsWith("Q=")) {
				q = part;
			} else if (part.startsWith("T=")) {
				t = part;
			}
		}
	}

	/** "Q=...; T=...", or "" unless both cookies are kept. */
	public static String getUserQt() {
		return q.isEmpty() || t.isEmpty() ? "" : q + "; " + t;
	}

	/** {"Q=...", "T=..."}, each "" when missing. */
	public static String[] getAuthPair() {
		return new String[] {q, t};
	}

	public static String getUserQid() {
		return qid;
	}

	public static String getUserId() {
		return qid;
	}

	public static String getUserAccessToken() {
		return accessToken;
	}

	public static String getUserAccount() {
		return account;
	}

	public static String getUserNick() {
		return nick;
	}

	public static String getUserSid() {
		return sid;
	}

	public static void setFlag(boolean value) {
		flag = value;
	}

	public static boolean isLoginCalled() {
		return loginCalled;
	}

	public static void setLoginCalled(boolean called) {
		loginCalled = called;
	}
}
