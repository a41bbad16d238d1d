/*
 * Builds an AlertDialog with a message and at most a positive and a negative button, through a
 * Builder that sets each part on one dialog made up front.
 */
package com.zentero.qcoinpay.payview.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The pay screen's message dialog: a message and up to two buttons. */
public class CustomDialog extends AlertDialog {

	CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Every setter returns this for chaining, and each create call hands back the same dialog, so
	 * one Builder yields one dialog.
	 */
	public static class Builder {
		private final CustomDialog dialog;

		public Builder(Context context) {
			dialog = new CustomDialog(context);
		}

		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
			return this;
		}

		public CustomDialog create() {
			return dialog;
		}
	}
}
