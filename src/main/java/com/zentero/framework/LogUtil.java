package com.zentero.framework;

import android.util.Log;

/** Log lines of the Q-coin pay screen. */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
