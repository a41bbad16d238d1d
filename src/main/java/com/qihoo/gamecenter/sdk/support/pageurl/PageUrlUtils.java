package com.qihoo.gamecenter.sdk.support.pageurl;

import android.content.Context;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.common.account.SdkInfo;

/**
 * The SDK's web pages, on the stand-in web host, with the app and the user as parameters.
 */
public class PageUrlUtils {
	private static final String BASE = "https://standin.example/core/";

	public static String getUrl(Context context, String page) {
		return BASE + page + "?pkg=" + Uri.encode(context.getPackageName()) + "&qid="
				+ Uri.encode(SdkInfo.getUserQid());
	}

	public static String getActivityUrl(Context context) {
		return getUrl(context, "activity");
	}

	public static String getBbsUrl(Context context) {
		return getUrl(context, "bbs");
	}

	public static String getKefuUrl(Context context) {
		return getUrl(context, "kefu");
	}

	/** The system-message page. */
	public static String getPageUrl(Context context) {
		return getUrl(context, "message");
	}
}
