package com.qihoo.gamecenter.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics and sizes, and the function codes that may run before login.
 */
public class DisplayUtils {
	private static volatile DisplayMetrics metrics;

	/** Login itself (257, 258, 259, 260, 263) and the exit dialog (2050) need no login. */
	public static boolean isLoginFree(int functionCode) {
		switch (functionCode) {
		case 257:
		case 258:
		case 259:
		case 260:
		case 263:
		case 2050:
			return true;
		default:
			return false;
		}
	}

	/** Takes the activity's metrics again, after its orientation is set. */
	public static void refresh(Activity activity) {
		metrics = activity.getResources().getDisplayMetrics();
	}

	private static DisplayMetrics metrics() {
		return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
	}

	/** int[] {width, height} in px. */
	public static Object getScreenSize() {
		return new int[] {metrics().widthPixels, metrics().heightPixels};
	}

	/** The density as a Float. */
	public static Object getScreenDensity() {
		return metrics().density;
	}

	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A text size in dp that follows the user's font scale. */
	public static float scaleTextSize(Context context, float size) {
		return size * context.getResources().getConfiguration().fontScale;
	}
}
