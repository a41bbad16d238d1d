/*
 * Reads the Alipay resultStatus out of the result string to choose the activity's result code.
 * Message kinds other than 4128 and 4121 are ignored.
 */
package com.pribetra.plugin.activity.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Brings the pay thread's answers to the main thread: 4128 carries Alipay's result string, 4121
 * an error text. Either ends the activity with the outcome.
 */
class LogicHandler extends Handler {
	/**
	 * Captures the digits between braces, so resultStatus={9000};memo=... gives 9000. When nothing
	 * matches, status is empty and the activity ends as failed.
	 */
	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(\\d*)\\}");

	final LogicHyNotityActivity activity;

	LogicHandler(LogicHyNotityActivity activity) {
		// Bound to the main looper, so end and the toast run on the UI thread whichever thread
		// sends the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String text = (String) msg.obj;
		if (msg.what == 4128) {
			Matcher m = STATUS.matcher(text == null ? "" : text);
			String status = m.find() ? m.group(1) : "";
			if ("9000".equals(status)) {
				activity.end(Activity.RESULT_OK, text);
			} else if ("8000".equals(status) || "6004".equals(status)) {
				activity.end(LogicHyNotityActivity.RESULT_PENDING, text);
			} else if ("6001".equals(status)) {
				activity.end(Activity.RESULT_CANCELED, text);
			} else {
				activity.end(LogicHyNotityActivity.RESULT_FAILED, text);
			}
		} else if (msg.what == 4121) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			activity.end(LogicHyNotityActivity.RESULT_FAILED, text);
		}
	}
}
