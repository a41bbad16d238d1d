/*
 * Shows the activity's widget when it is GONE and then calls updateWidget; a null widget, or one
 * that is VISIBLE or INVISIBLE, is left untouched.
 */
package com.pribetra.plugin.activity.logic;

import android.view.View;

/**
 * 控件隐藏时将其显示并刷新
 */
class WidgetShowRunnable implements Runnable {
	final WidgetShowTask task;

	WidgetShowRunnable(WidgetShowTask task) {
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
