package com.qihoo.gamecenter.sdk.common.utils;

import android.util.Log;

/**
 * The SDK's log: joins its arguments and writes them under the tag; a Throwable goes in whole.
 */
public class DebugLog {

	public static void d(String tag, Object... msgs) {
		Log.d(tag, join(msgs));
	}

	public static void debug(String tag, Object... msgs) {
		Log.d(tag, join(msgs));
	}

	public static void info(String tag, Object... msgs) {
		Log.i(tag, join(msgs));
	}

	public static void error(String tag, Object... msgs) {
		Log.e(tag, join(msgs));
	}

	private static String join(Object... msgs) {
		StringBuilder sb = new StringBuilder();
		for (Object msg : msgs) {
			sb.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
		}
		return sb.toString();
	}
}
