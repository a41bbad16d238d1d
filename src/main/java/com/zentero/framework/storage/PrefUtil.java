/*
 * Static wrappers that read and write ints and strings in the private "qcoinpay" preferences file;
 * each call looks the file up again by name.
 */
package com.zentero.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The pay screen's saved values, in one preferences file. */
public class PrefUtil {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("qcoinpay", Context.MODE_PRIVATE);
	}

	public static void putInt(Context context, String key, int value) {
		// apply saves asynchronously, yet the new value is visible to getInt at once in this
		// process.
		prefs(context).edit().putInt(key, value).apply();
	}

	public static int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}
}
