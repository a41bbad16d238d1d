package com.qihoo.safepay.keyboard;

import android.content.Context;

import com.qihoo.safepay.keyboard.bean.KeyboardInfo;

/**
 * Stand-in for the secure keyboard library (no registry serves it): the keys of the standard
 * numeric PIN keyboard, three a row, the last one deleting.
 */
public class Keyboard {
	static final String DELETE = "删除";
	final String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", DELETE};

	public Keyboard(Context context, KeyboardInfo info) {
	}
}
