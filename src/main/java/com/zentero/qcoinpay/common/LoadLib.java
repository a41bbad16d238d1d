package com.zentero.qcoinpay.common;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.DebugLog;

/**
 * Loads the secure keyboard's native library, once.
 */
public class LoadLib {
	private static boolean tried;

	public static synchronized void loadlib(Context context) {
		if (tried) {
			return;
		}
		tried = true;
		try {
			System.loadLibrary("safekeyboard");
		} catch (UnsatisfiedLinkError e) {
			// The keyboard then works without it.
			DebugLog.d("LoadLib", "no native keyboard library: ", e.getMessage());
		}
	}
}
