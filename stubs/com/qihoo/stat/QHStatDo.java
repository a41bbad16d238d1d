package com.qihoo.stat;

import android.util.Log;

/** Stand-in for the statistics service's client: logs the app-exit event. */
public class QHStatDo {
	public static void OnExit() {
		Log.i("QHStatDo", "exit");
	}
}
