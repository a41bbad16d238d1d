package com.qihoo.gamecenter.sdk.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.support.pageurl.PageUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a page through the system's share panel (the user picks the channel) and answers the
 * callback {"error_code":0} once the panel is open, {"error_code":-1} when it cannot open.
 */
public class ShareUtils {

	/** The game's default share: its page on the SDK's site. */
	public static Object getData(Context context) {
		try {
			return new JSONObject().put("share_url", PageUrlUtils.getUrl(context, "share")).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/** from and shareId name the caller and the share for statistics. */
	public static void share(Activity activity, String url, String title, String desc, String icon, String type,
			String from, String shareId, IDispatcherCallback callback) {
		share(activity, url, title, desc, null, callback);
	}

	public static void share(Activity activity, String url, String title, String desc, String icon, String type,
			String bigImageUrl, IDispatcherCallback callback) {
		share(activity, url, title, desc, bigImageUrl, callback);
	}

	private static void share(Activity activity, String url, String title, String desc, String image,
			IDispatcherCallback callback) {
		int code = -1;
		if (activity != null && !TextUtils.isEmpty(url)) {
			StringBuilder text = new StringBuilder();
			for (String part : new String[] {desc, image, url}) {
				if (!TextUtils.isEmpty(part)) {
					text.append(text.length() > 0 ? "\n" : "").append(part);
				}
			}
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text.toString());
			activity.startActivity(Intent.createChooser(send, title));
			code = 0;
		}
		if (callback != null) {
			callback.onFinished("{\"error_code\":" + code + "}");
		}
	}
}
