package com.qihoo.gamecenter.gamepush.notification.task;

import android.content.Context;

/**
 * Sends the push statistics this program keeps for itself. It keeps none: PushNotificationManager
 * hands every shown push to the host through PushHost.PushCallback.reportStat and reportEvent,
 * so there is nothing left to send here.
 */
public class PushReporter {
    public static void report(Context context) {
    }
}
