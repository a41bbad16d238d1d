package com.qihoo.gamecenter.sdk.login.plugin.util;

import com.qihoo.gamecenter.sdk.common.utils.DebugLog;

/** The login side's debug log: the parts joined into one line. */
public class PluginLog {
	public static void d(String tag, Object... parts) {
		DebugLog.d(tag, parts);
	}
}
