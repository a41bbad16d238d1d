package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each qid's real-name state in preferences: the last queried status (0 unknown, 1 minor,
 * 2 adult) and whether its registration page has been through.
 */
public class RealNameUtils {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("real_name", Context.MODE_PRIVATE);
	}

	public static void saveStatus(Context context, int status, String qid) {
		prefs(context).edit().putInt("status_" + qid, status).apply();
	}

	public static int getStatus(Context context, String qid) {
		return prefs(context).getInt("status_" + qid, 0);
	}

	public static boolean hasRegistered(Context context, String qid) {
		return prefs(context).getBoolean("registered_" + qid, false);
	}

	public static void saveRegistered(Context context, boolean registered, String qid) {
		prefs(context).edit().putBoolean("registered_" + qid, registered).apply();
	}
}
