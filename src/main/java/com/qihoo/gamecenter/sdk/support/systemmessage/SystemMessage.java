package com.qihoo.gamecenter.sdk.support.systemmessage;

import android.content.Context;

/**
 * The SDK's system messages: whether they are shown, and whether an unread one is waiting.
 */
public class SystemMessage {
	private static SystemMessage instance;
	private volatile boolean enabled = true;
	private volatile boolean hasNewMessage;

	public static synchronized SystemMessage getInstance(Context context) {
		if (instance == null) {
			instance = new SystemMessage();
		}
		return instance;
	}

	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	public void setHasNewMessage(boolean hasNew) {
		hasNewMessage = hasNew;
	}

	/** Drops the waiting message. */
	public void clear() {
		hasNewMessage = false;
	}
}
