/*
 * Posts a WidgetShowRunnable to the UI thread each time the Timer fires, because Android views may
 * only be changed there.
 */
package com.pribetra.plugin.activity.logic;

import java.util.TimerTask;

/**
 * 定时在UI线程中显示控件
 */
class WidgetShowTask extends TimerTask {
	final LogicHandler handler;

	WidgetShowTask(LogicHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.activity.runOnUiThread(new WidgetShowRunnable(this));
	}
}
