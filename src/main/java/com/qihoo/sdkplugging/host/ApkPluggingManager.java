package com.qihoo.sdkplugging.host;

import android.app.Activity;

/**
 * The plug-in host: keeps the SDK's current (work) activity and the host's command callback
 * (the PluggingHostProxy that Matrix.setActivity registers).
 */
public class ApkPluggingManager {
	private static final ApkPluggingManager instance = new ApkPluggingManager();
	private volatile Activity workActivity;
	private volatile PluggingCommandCallback hostCallback;

	public static ApkPluggingManager getInstance() {
		return instance;
	}

	public Activity getWorkActivity() {
		return workActivity;
	}

	public void setWorkActivity(Activity activity) {
		workActivity = activity;
	}

	public void register(PluggingCommandCallback callback) {
		hostCallback = callback;
	}

	public void unregister(PluggingCommandCallback callback) {
		if (hostCallback == callback) {
			hostCallback = null;
		}
	}

	/** The marker file that exists only on a cloud phone (at the external storage root). */
	public String getHaiMaYunFileName() {
		return ".haimayun";
	}
}
