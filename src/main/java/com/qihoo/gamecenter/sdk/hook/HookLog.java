/*
 * Both methods write at verbose level, so v and log give the same output.
 */
package com.qihoo.gamecenter.sdk.hook;

import android.util.Log;

/**
 * Verbose debug log.
 */
public class HookLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.v(tag, msg);
	}
}
