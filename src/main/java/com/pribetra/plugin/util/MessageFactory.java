/*
 * Wraps a code and payload in a pooled Message without a target, for Handler.sendMessage to
 * deliver.
 */
package com.pribetra.plugin.util;

import android.os.Message;

public class MessageFactory {
	public static Message createMessage(int what, Object obj) {
		return Message.obtain(null, what, obj);
	}
}
