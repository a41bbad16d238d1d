package com.qihoo.gamecenter.sdk.login.plugin.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the token of the Weibo authorisation (function code 272) in preferences. */
public class WeiboTokenStore {
	private static final String PREFS = "weibo_token";

	public static void save(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("uid", token.getUid())
				.putString("token", token.getToken()).apply();
	}

	/** The saved token, or null when none is saved. */
	public static Oauth2AccessToken getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		return token == null ? null : new Oauth2AccessToken(prefs.getString("uid", null), token);
	}
}
