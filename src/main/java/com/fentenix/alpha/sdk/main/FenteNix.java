package com.fentenix.alpha.sdk.main;

import android.app.Activity;

import com.fentenix.alpha.AppContextHolder;
import com.fentenix.alpha.SdkActivityHolder;
import com.fentenix.alpha.interfaces.callback.IPayResultCallback;

/**
 * The entry of the pay SDK: init keeps the context, activity and app id; startPay pays a trans id
 * through SdkMainPayHub and answers through callback.onPayResult(code, sign, message).
 */
public class FenteNix {
	private static String appId = "";

	public static void init(Activity activity, String appId, String extra) {
		AppContextHolder.getInstance().setContext(activity.getApplicationContext());
		SdkActivityHolder.getInstance().setActivity(activity);
		FenteNix.appId = appId;
	}

	public static String getAppId() {
		return appId;
	}

	public static void startPay(final Activity activity, final String params, final int payType,
			final IPayResultCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkMainPayHub.getInstance().onPreCallPayHub(activity, params, String.valueOf(payType), callback);
			}
		});
	}
}
