package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.Intent;

/**
 * The two kinds of module: a StartModule runs in an activity host and answers through
 * SdkCallbackHost.execCallback; an ExecuteModule runs without one and answers through the callback.
 */
public class SdkModules {
	public interface StartModule {
		void run(SdkContext context, Intent intent);
	}

	public interface ExecuteModule {
		void execute(Context context, Intent intent, IDispatcherCallback callback);
	}
}
