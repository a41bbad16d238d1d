package com.qihoo.gamecenter.sdk.support.utils;

import com.qihoo.gamecenter.sdk.common.utils.DebugLog;

/** Debug log of the support modules: the parts joined into one line. */
public class LogUtils {
	public static void log(String tag, Object... parts) {
		DebugLog.d(tag, parts);
	}
}
