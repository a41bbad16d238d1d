package com.qihoo.gamecenter.sdk.login.plugin.weibo;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.PrefsUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the token of the Weibo authorisation (function code 272) in preferences. */
public class WeiboTokenStore {
	private static final String PREFS = "weibo_token";

	public static void save(Context context, Oauth2AccessToken token) {
		PrefsUtils.put(context, "uid", token.getUid(), PREFS);
		PrefsUtils.put(context, "token", token.getToken(), PREFS);
	}

	/** The saved token, or null when none is saved. */
	public static Oauth2AccessToken getToken(Context context) {
		String token = PrefsUtils.get(context, "token", null, PREFS);
		return token == null ? null : new Oauth2AccessToken(PrefsUtils.get(context, "uid", null, PREFS), token);
	}
}
