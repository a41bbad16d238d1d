package com.qihoo.gamecenter.sdk.common.check;

import android.content.Context;

/**
 * Whether the SDK is set up: true from Matrix.setActivity until Matrix.destroy.
 */
public class SdkStateChecker {
	private static volatile boolean ready;

	public static boolean isReady(Context context) {
		return ready;
	}

	public static void setReady(boolean isReady) {
		ready = isReady;
	}
}
