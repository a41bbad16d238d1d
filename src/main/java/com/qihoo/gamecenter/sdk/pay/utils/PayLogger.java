package com.qihoo.gamecenter.sdk.pay.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * The pay modules' log. Debug lines are written only while a file named by the debug switch
 * exists in the app's files folder; warnings always.
 */
public class PayLogger {
	private static volatile boolean debug;

	public static void setDebug(Context context, String switchName) {
		debug = !TextUtils.isEmpty(switchName) && new File(context.getFilesDir(), switchName).exists();
	}

	public static void debug(String tag, Object... parts) {
		if (debug) {
			Log.d(tag, TextUtils.join("", parts));
		}
	}

	public static void warn(String tag, Object... parts) {
		Log.w(tag, TextUtils.join("", parts));
	}
}
