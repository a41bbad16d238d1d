package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;
import android.util.Log;

/** Stand-in for the real-name funnel report to the statistics service: logs the stage (2 opened, 0 done). */
public class RealNameStats {
	public static void record(Context context, int stage, String codeStyle) {
		Log.i("RealNameStats", "stage " + stage + " style " + codeStyle);
	}

	public static void record(Context context, int stage) {
		record(context, stage, "");
	}
}
