package com.qihoo.gamecenter.sdk.common;

import android.content.Context;

import java.util.Map;

/**
 * The host side of push notifications: the push SDK hands a PushCallback to
 * PushNotificationManager.showPush.
 */
public class PushHost {

	public interface PushCallback {
		/** The host SDK's version code: 590 and above take custom layouts, 630 and above the click service. */
		int getVersionCode();

		/** stage 3 means shown. */
		void reportStat(Context context, String sdkPushId, long stage, Map<String, String> data);

		void reportEvent(Context context, String eventId, Map<String, String> data);
	}
}
