package com.qihoo.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK's service that handles a clicked push notification (that SDK is not
 * served by any registry). Only what this program uses: the class, to start it, and the action.
 */
public class QPushHandleService extends Service {
    public static final String KEY_NOTIFICATION_CLICKED = "com.qihoo.pushsdk.NOTIFICATION_CLICKED";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
