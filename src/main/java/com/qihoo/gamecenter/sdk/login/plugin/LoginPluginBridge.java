package com.qihoo.gamecenter.sdk.login.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hands a login-family request to the login plug-in when one is loaded (under PLUGIN_MAIN /
 * PLUGIN_SUB), as command function_code with [intent, callback]; the plug-in ends it with host
 * command 20065 [callback, result]. With no login plug-in the request runs in the SDK through
 * Matrix.invokeActivity. A login (257, 258) is kept in callback and intent, so that a WeChat, QQ
 * or Weibo authorisation can route it again.
 */
public class LoginPluginBridge {
	public static final int PLUGIN_MAIN = 1;
	public static final int PLUGIN_SUB = 30;
	public static IDispatcherCallback callback;
	public static Intent intent;

	public static boolean isPluginLoaded() {
		return ApkPluggingManager.getInstance().hasPlugin(PLUGIN_MAIN, PLUGIN_SUB);
	}

	public void launch(Context context, int functionCode, Intent request, IDispatcherCallback cb) {
		if (functionCode == 257 || functionCode == 258) {
			callback = cb;
			intent = request;
		}
		if (isPluginLoaded()) {
			ApkPluggingManager.getInstance().doPluggingCommand(PLUGIN_MAIN, PLUGIN_SUB, functionCode,
					new ArrayList<Object>(Arrays.asList(request, cb)));
		} else {
			Matrix.invokeActivity(context, request, cb);
		}
	}
}
