package com.qihoo.gamecenter.sdk.social.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.common.utils.RealNameUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginRouter;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * The signed-in user's real-name page (function code 260) and the login page (257).
 */
public class SocialManager {

	public static boolean openRealName(Activity activity) {
		return openRealName(activity, null);
	}

	/**
	 * Opens the forced real-name page for the signed-in user; false when there is none or no activity.
	 * When the page finishes the qid is marked registered, then the callback gets its answer.
	 */
	public static boolean openRealName(Activity activity, IDispatcherCallback callback) {
		String qid = SdkInfo.getUserQid();
		if (activity == null || TextUtils.isEmpty(qid)) {
			return false;
		}
		Intent intent = sdkIntent(activity, 260).putExtra("qihoo_user_id", qid).putExtra("smrzCode_", 3)
				.putExtra("smrzCode_style", 0);
		Matrix.invokeActivity(activity, intent, data -> {
			RealNameUtils.saveRegistered(activity, true, qid);
			if (callback != null) {
				callback.onFinished(data);
			}
		});
		return true;
	}

	/** True when qid is the signed-in user, whose real name is neither known nor registered. */
	public static boolean checkRealName(Context context, String qid) {
		return !TextUtils.isEmpty(qid) && qid.equals(SdkInfo.getUserQid())
				&& RealNameUtils.getStatus(context, qid) == 0 && !RealNameUtils.hasRegistered(context, qid);
	}

	public static void openLogin(Activity activity, IDispatcherCallback callback) {
		LoginRouter.start(activity, sdkIntent(activity, 257), callback);
	}

	private static Intent sdkIntent(Context context, int functionCode) {
		return new Intent().putExtra("function_code", functionCode).putExtra("is_in_sdk_call", true)
				.putExtra("screen_orientation", context.getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_LANDSCAPE);
	}
}
