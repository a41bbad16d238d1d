package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;

/** Keeps the last WeChat authorisation code, for the login to exchange. */
public class AuthUtils {
	public static void saveWxCode(Context context, String code) {
		PrefsUtils.put(context, "wx_code", code, "auth");
	}
}
