package com.qihoo.gamecenter.sdk.common.utils;

import org.json.JSONObject;

public class JsonUtils {
	/** The key's number, or its numeric string; 0 when it is missing or not a number. */
	public static int getInt(JSONObject obj, String key) {
		Object value = obj.opt(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value instanceof String ? Integer.parseInt(((String) value).trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
