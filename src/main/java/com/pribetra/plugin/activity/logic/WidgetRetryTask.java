/*
 * Timer callback that posts a WidgetRetryRunnable to the activity's UI thread instead of the
 * Timer's own thread.
 */
package com.pribetra.plugin.activity.logic;

import java.util.TimerTask;

class WidgetRetryTask extends TimerTask {
	final LogicHandler handler;

	WidgetRetryTask(LogicHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.activity.runOnUiThread(new WidgetRetryRunnable(this));
	}
}
