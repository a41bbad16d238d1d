package com.fentenix.alpha.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared modal progress dialog: show replaces the one open, dismiss is safe when none is.
 */
public class ProgressDialogUtils {
	private static ProgressDialog dialog;

	public static void show(Context context, String msg) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
