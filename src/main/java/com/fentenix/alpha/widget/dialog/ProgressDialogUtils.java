package com.fentenix.alpha.widget.dialog;

import android.app.Activity;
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
			Context context = dialog.getContext();
			if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
				dialog.dismiss();
			}
		}
		dialog = null;
	}
}
