package com.qihoo.gamecenter.sdk.common.config;

/**
 * The SDK's named settings; each key's text is its name (debug_mode_pro names the debug switch file).
 */
public class StringLookup {
	public enum StringKeys {
		debug_mode_pro
	}

	public static String get(StringKeys key) {
		return key.name();
	}
}
