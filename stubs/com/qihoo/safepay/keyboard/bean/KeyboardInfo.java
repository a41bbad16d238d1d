package com.qihoo.safepay.keyboard.bean;

import android.content.Context;

/**
 * Stand-in for the secure keyboard library (no registry serves it): the description of a
 * keyboard; here only the standard numeric PIN keyboard.
 */
public class KeyboardInfo {
	public static KeyboardInfo newStandardInstance(Context context, int mode) {
		return new KeyboardInfo();
	}
}
