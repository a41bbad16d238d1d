/*
 * Keeps one application context for the whole process; Request.execute reads it to open
 * preferences, so setContext must run before any request.
 */
package com.fentenix.alpha;

import android.content.Context;

/**
 * Holds the application context that FenteNix.init hands in.
 */
public class AppContextHolder {
	private static final AppContextHolder INSTANCE = new AppContextHolder();
	private Context context;

	public static AppContextHolder getInstance() {
		return INSTANCE;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
