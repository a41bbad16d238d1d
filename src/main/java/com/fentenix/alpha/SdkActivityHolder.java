package com.fentenix.alpha;

import android.app.Activity;

/**
 * Remembers the activity of the pay that is running now.
 */
public class SdkActivityHolder {
	private static final SdkActivityHolder INSTANCE = new SdkActivityHolder();
	private Activity activity;

	public static SdkActivityHolder getInstance() {
		return INSTANCE;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
