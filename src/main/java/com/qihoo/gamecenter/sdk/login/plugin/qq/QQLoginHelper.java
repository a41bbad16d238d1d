package com.qihoo.gamecenter.sdk.login.plugin.qq;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * QQ sign-in: whether the QQ app is installed, and the openid and access token that the QQ
 * authorisation (function code 271) saved.
 */
public class QQLoginHelper {
	private static final QQLoginHelper instance = new QQLoginHelper();
	private static volatile String openId;
	private static volatile String accessToken;

	public static QQLoginHelper getInstance(Context context) {
		return instance;
	}

	public boolean isInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void save(String id, String token) {
		openId = id;
		accessToken = token;
	}

	public static String getOpenId() {
		return openId;
	}

	public static String getAccessToken() {
		return accessToken;
	}
}
