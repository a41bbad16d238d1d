package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.zentero.qcoinpay.utils.ResConfig;

public class QcoinUtil {

	/** The action of the mobile pay client's "set pay password" screen. */
	public static final String ACTION_SET_MOBILE_PWD = "com.zentero.qcoinpay.SET_MOBILE_PWD";

	/**
	 * Opens the mobile pay client to set the pay password; it answers by the broadcast
	 * getPackageName() + callerAction with the int "set_state". Without a client the answer is
	 * set_state 500 (set failed).
	 */
	public static void setMobilePwd(Activity activity, String orderIdList, String amount, String phoneNo,
			boolean isPayFromNewCaller, String callerAction, String extra) {
		String replyAction = activity.getPackageName() + callerAction;
		try {
			activity.startActivity(new Intent(ACTION_SET_MOBILE_PWD).putExtra("order_id_list", orderIdList)
					.putExtra("amount", amount).putExtra("phone_no", phoneNo)
					.putExtra("is_pay_from_new_caller", isPayFromNewCaller)
					.putExtra("caller_action", replyAction).putExtra("extra", extra));
		} catch (ActivityNotFoundException noClient) {
			activity.sendBroadcast(new Intent(replyAction).setPackage(activity.getPackageName())
					.putExtra("set_state", 500));
		}
	}

	/** Records the path of the resource pack the safe-keyboard views load their images from. */
	public static void setResFullPath(String path) {
		ResConfig.resFullPath = path;
	}
}
