/*
 * Stores the exit page switch under "enabled" in the private "exit_config" preferences. Each
 * getInstance call builds a new wrapper over the same file, and apply writes to disk in the
 * background.
 */
package com.qihoo.gamecenter.sdk.support.exit;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the SDK's exit page is on, kept in preferences. */
public class ExitConfig {
	private final SharedPreferences prefs;

	private ExitConfig(Context context) {
		prefs = context.getSharedPreferences("exit_config", Context.MODE_PRIVATE);
	}

	public static ExitConfig getInstance(Context context) {
		return new ExitConfig(context);
	}

	public void setEnabled(boolean enabled) {
		prefs.edit().putBoolean("enabled", enabled).apply();
	}
}
