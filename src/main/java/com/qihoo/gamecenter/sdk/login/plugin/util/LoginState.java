package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.account.SdkInfo;

/**
 * The login state as the login side reads and writes it: the same store as SdkInfo.
 */
public class LoginState {
	public static void saveQid(Context context, String qid) {
		SdkInfo.saveQid(qid);
	}

	public static void saveToken(String token) {
		SdkInfo.saveToken(token);
	}

	public static String getCookie() {
		return SdkInfo.getUserQt();
	}

	public static String getQt() {
		return SdkInfo.getUserQt();
	}

	public static String getAccessToken() {
		return SdkInfo.getUserAccessToken();
	}

	public static String getQid() {
		return SdkInfo.getUserQid();
	}

	/** The login gate of DispatcherPay.execute2 is always on. */
	public static boolean isLoginCheckDisabled() {
		return false;
	}
}
