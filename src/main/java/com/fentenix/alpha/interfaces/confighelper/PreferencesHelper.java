/*
 * Wraps an Android SharedPreferences file and its editor; reads pass straight through, and every
 * write ends with a synchronous commit. The no-argument and Context constructors open the private
 * "pay_default" file, while the others use a named file or a given instance. put_doEnc and
 * getString_doDes encode both key and value with Base64Util over UTF-8 bytes, so those entries can
 * be found again only through the encoded key, and remove must be told whether the key was
 * encoded.
 */
package com.fentenix.alpha.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentenix.alpha.AppContextHolder;
import com.fentenix.alpha.interfaces.network.protocol.schemas.Param_Schema;
import com.fentenix.alpha.utils.Base64Util;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PreferencesHelper {
	public static final String DEFAULT_NAME = "pay_default";
	public static final String FEE_FILE = "pay_feefile";
	public static final boolean BOOLEAN_DEFAULT = false;
	public static final float FLOAT_DEFAULT = 0.0F;
	public static final int INT_DEFAULT = 0;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * Takes the Context from AppContextHolder rather than from the caller.
	 */
	public PreferencesHelper() {
		loadDefaultPreferences(AppContextHolder.getInstance().getContext());
	}

	public PreferencesHelper(Context context) {
		loadDefaultPreferences(context);
	}

	public PreferencesHelper(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public PreferencesHelper(SharedPreferences preferences) {
		prefs = preferences;
		editor = prefs.edit();
	}

	private String encrypt(String value) {
		return Base64Util.encode(value.getBytes(StandardCharsets.UTF_8));
	}

	private void loadDefaultPreferences(Context context) {
		prefs = context.getSharedPreferences(DEFAULT_NAME,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	private String decrypt(String value) {
		return new String(Base64Util.decode(value), StandardCharsets.UTF_8);
	}

	public void clear() {
		editor.clear();
		editor.commit();
	}

	public Map getAll() {
		return prefs.getAll();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * Looks up the encoded form of the key. A missing or empty stored value, a read that throws,
	 * or a value that decodes to empty all fall back to defValue. Example: after put_doEnc("uid",
	 * "42"), getString_doDes("uid", null) returns "42".
	 */
	public String getString_doDes(String key, String defValue) {
		key = encrypt(key);
		String value = "";

		try {
			value = prefs.getString(key, "");
		} catch (Exception e) {
			value = "";
		}

		if (!TextUtils.isEmpty(value)) {
			if (prefs.contains(key)) {
				value = decrypt(value);
			}

			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}

		return defValue;
	}

	public void put(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public void put(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public void put(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public void put(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Each Param_Schema becomes one string entry keyed by ParamName, and all of them are written
	 * in a single commit. If a name appears twice, the later value overwrites the earlier one.
	 */
	public void put(Param_Schema[] params) {
		for (int i = 0; i < params.length; ++i) {
			editor.putString(params[i].ParamName,
					params[i].ParamValue);
		}

		editor.commit();
	}

	/**
	 * Every key and value is cast to String before it is written, and one commit covers the whole
	 * map.
	 */
	public void putMap(Map value) {
		Iterator iterator = value.entrySet().iterator();

		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			editor.putString((String) entry.getKey(), (String) entry.getValue());
		}

		editor.commit();
	}

	public void put_doEnc(String key, String value) {
		editor.putString(encrypt(key), encrypt(value));
		editor.commit();
	}

	public void remove(String key, boolean enc) {
		key = enc ? encrypt(key) : key;
		editor.remove(key);
		editor.commit();
	}

	public final void setSharedPreferences(SharedPreferences preferences) {
		prefs = preferences;
		editor = prefs.edit();
	}
}
