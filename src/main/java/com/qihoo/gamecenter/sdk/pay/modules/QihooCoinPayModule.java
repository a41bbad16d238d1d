package com.qihoo.gamecenter.sdk.pay.modules;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkModules;

/**
 * Coin payment (1028). Minimal form until the coin pay panel's part brings the real one: it ends
 * at once as cancelled.
 */
public class QihooCoinPayModule implements SdkModules.StartModule {
	@Override
	public void run(SdkContext context, Intent intent) {
		((SdkCallbackHost) context).execCallback("{\"error_code\":-1}");
	}
}
