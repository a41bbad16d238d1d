package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.LoginPluginBridge;

/**
 * Starts a login-family or web request (its "function_code" extra) through LoginPluginBridge: in
 * the login plug-in when one is loaded, else in the SDK.
 */
public class LoginRouter {
	public static void start(Context context, Intent intent, IDispatcherCallback callback) {
		new LoginPluginBridge().launch(context, intent.getIntExtra("function_code", 0), intent, callback);
	}
}
