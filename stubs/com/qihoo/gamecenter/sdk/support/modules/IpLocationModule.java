package com.qihoo.gamecenter.sdk.support.modules;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.SdkModules;

import standin.CoreStandIn;

/**
 * Stand-in for the real-name status query (2052): answers
 * {"error_code":0,"content":{"ret":[{"status":N}]}} from the stand-in account service's record
 * for "qihoo_user_id" (0 none, 2 registered).
 */
public class IpLocationModule implements SdkModules.ExecuteModule {
	public IpLocationModule(Context context) {
	}

	@Override
	public void execute(Context context, Intent intent, IDispatcherCallback callback) {
		int status = CoreStandIn.realNameStatus(intent.getStringExtra("qihoo_user_id"));
		if (callback != null) {
			callback.onFinished("{\"error_code\":0,\"content\":{\"ret\":[{\"status\":" + status + "}]}}");
		}
	}
}
