/*
 * Each call opens the named file in private mode. put writes through apply, so a get made straight
 * afterwards already sees the new value.
 */
package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;

/** A string value in a named preferences file. */
public class PrefsUtils {
	public static void put(Context context, String key, String value, String prefsFile) {
		context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String get(Context context, String key, String def, String prefsFile) {
		return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getString(key, def);
	}
}
