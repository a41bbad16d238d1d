/*
 * Locks the activity to landscape or portrait. The sensor can still turn it to either side of that
 * orientation.
 */
package com.qihoo.gamecenter.sdk.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtils {
	public static void setOrientation(boolean landscape, Activity activity) {
		activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
}
