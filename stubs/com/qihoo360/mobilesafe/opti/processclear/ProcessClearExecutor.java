/*
 * Stand-in for the process-clear engine, which ships prebuilt in files/libclearsdk/libcleardex.jar
 * and is not rebuilt here. ProcessClearWrapper loads it by name through a DexClassLoader whose
 * parent, the app's loader, finds this class where no jar is loaded.
 */
package com.qihoo360.mobilesafe.opti.processclear;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class ProcessClearExecutor {
	private final Context mContext;

	public ProcessClearExecutor(Context c) {
		mContext = c;
	}

	/** asks the system to kill the background processes of each running package it sees */
	public void doClear() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null)
			return;
		for (RunningAppProcessInfo process : processes)
			for (String pkg : process.pkgList)
				am.killBackgroundProcesses(pkg);
	}
}
