package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.Intent;

/**
 * Routes a function code to its module: startOutSDK inside an activity host, execute2 without one.
 */
public interface SdkDispatcher {
	void startOutSDK(SdkContext context, int functionCode, Intent intent);

	void execute2(Context context, int functionCode, Intent intent, IDispatcherCallback callback);
}
