package com.qihoo.gamecenter.sdk.pay.component;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The pay screens' one modal spinner with a message.
 */
public enum LoadingDialog {
	INSTANCE;

	private ProgressDialog dialog;

	public void show(Context context, String message) {
		dismiss();
		dialog = ProgressDialog.show(context, null, message, true, false);
	}

	/** Does nothing when no spinner is showing. */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
