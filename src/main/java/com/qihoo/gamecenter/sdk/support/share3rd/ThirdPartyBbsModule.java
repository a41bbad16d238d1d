/*
 * Runs by starting the SDK web page activity (function code 2049) on the game's forum URL, then
 * reports success at once.
 */
package com.qihoo.gamecenter.sdk.support.share3rd;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.SdkModules;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.support.pageurl.PageUrlUtils;

/** Opens the game's forum in the SDK's web page (2049), then answers {"error_code":0}. */
public class ThirdPartyBbsModule implements SdkModules.ExecuteModule {

	@Override
	public void execute(Context context, Intent intent, IDispatcherCallback callback) {
		Intent page = new Intent();
		page.putExtra("function_code", 2049);
		page.putExtra("is_in_sdk_call", true);
		page.putExtra("page_url", PageUrlUtils.getBbsUrl(context));
		Matrix.invokeActivity(context, page, null);
		// Answers right after the launch request, not when the page closes, so error_code 0 only
		// means the page was asked for; a null callback is skipped.
		if (callback != null) {
			callback.onFinished("{\"error_code\":0}");
		}
	}
}
