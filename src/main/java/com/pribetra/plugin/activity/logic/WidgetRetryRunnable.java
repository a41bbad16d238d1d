/*
 * On the UI thread, makes the activity's widget visible again and refreshes it, but only when the
 * widget exists and is GONE.
 */
package com.pribetra.plugin.activity.logic;

import android.view.View;

class WidgetRetryRunnable implements Runnable {
	final WidgetRetryTask task;

	WidgetRetryRunnable(WidgetRetryTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// 将隐藏的控件修改为可见状态
		if (task.handler.activity.widget != null
				&& task.handler.activity.widget.getVisibility() == View.GONE) {
			task.handler.activity.widget.setVisibility(View.VISIBLE);
			task.handler.activity.updateWidget();
		}
	}
}
