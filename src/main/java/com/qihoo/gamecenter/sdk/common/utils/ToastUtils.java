package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** A short toast, shown on the main thread. */
public class ToastUtils {
	public static void show(Context context, String text) {
		showAtPosition(context, text, 0);
	}

	/** gravity 0 keeps the system's place. */
	public static void showAtPosition(final Context context, final String text, final int gravity) {
		new Handler(Looper.getMainLooper()).post(() -> {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			if (gravity != 0) {
				toast.setGravity(gravity, 0, 0);
			}
			toast.show();
		});
	}
}
