package com.zentero.qcoinpay.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zentero.framework.MD5;
import com.zentero.framework.storage.PrefUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class PayUtils {

	/**
	 * The device's risk data (device id, model, OS, cell signal, position, the request's ts) as
	 * JSON, AES-encrypted with a key from the secret key's MD5; Base64 of the IV and cipher text.
	 */
	public static String getSecureUrlParams(Context context, Map<String, String> paras, String secKey)
			throws Exception {
		JSONObject risk = new JSONObject();
		risk.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		risk.put("model", Build.MODEL);
		risk.put("os", Build.VERSION.RELEASE);
		risk.put("cell_rssi", PrefUtil.getInt(context, "pre_cell_rssi", -1));
		risk.put("lat", PrefUtil.getString(context, "pre_latitude", ""));
		risk.put("lng", PrefUtil.getString(context, "pre_longitude", ""));
		risk.put("ts", paras.get("ts"));
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
				MD5.getMD5(secKey).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(risk.toString().getBytes(StandardCharsets.UTF_8));
		byte[] all = new byte[iv.length + data.length];
		System.arraycopy(iv, 0, all, 0, iv.length);
		System.arraycopy(data, 0, all, iv.length, data.length);
		return Base64.encodeToString(all, Base64.NO_WRAP);
	}

	/** MD5 of the key=value pairs sorted by key, joined with '&', followed by the secret key. */
	public static String getSign(Map<String, String> paras, String secKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(paras).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return MD5.getMD5(sb.append(secKey).toString());
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static class SmsParser {

		/**
		 * The first run of exactly len digits (of 4 to 8 when len is not above 0) that touches no
		 * other digit; null when there is none.
		 */
		public static String parseCode(Context context, String body, int len) {
			if (body == null) {
				return null;
			}
			Matcher m = Pattern.compile("(?<!\\d)\\d{" + (len > 0 ? String.valueOf(len) : "4,8") + "}(?!\\d)")
					.matcher(body);
			return m.find() ? m.group() : null;
		}
	}
}
