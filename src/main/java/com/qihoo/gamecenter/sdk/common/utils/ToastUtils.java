/*
 * Both methods build a LENGTH_SHORT toast from the text and show it at once; showAtPosition only
 * adds the placement.
 */
package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** A short toast at the given Gravity. */
	public static void showAtPosition(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Zero offsets put the toast flush with the gravity's edge.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
