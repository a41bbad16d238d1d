package com.fentenix.alpha.log;

import android.util.Log;

/**
 * Writes the messages, joined by spaces, to the Android log under the tag ("FenteNix" when empty).
 */
public class Logger {
	public static void debug(String tag, Object... msgs) {
		Log.d(tag(tag), join(msgs));
	}

	public static void info(String tag, Object... msgs) {
		Log.i(tag(tag), join(msgs));
	}

	public static void error(String tag, Object... msgs) {
		Log.e(tag(tag), join(msgs));
	}

	private static String tag(String tag) {
		return tag == null || tag.isEmpty() ? "FenteNix" : tag;
	}

	private static String join(Object... msgs) {
		StringBuilder sb = new StringBuilder();
		for (Object msg : msgs) {
			sb.append(sb.length() == 0 ? "" : " ").append(msg);
		}
		return sb.toString();
	}
}
