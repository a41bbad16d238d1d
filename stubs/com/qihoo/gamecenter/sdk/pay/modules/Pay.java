package com.qihoo.gamecenter.sdk.pay.modules;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkModules;

import standin.CoreStandIn;

/**
 * Stand-in for the cashier (1025, 1035, 1036): asks the stand-in billing service about the order
 * "app_order_id"; {"error_code":0} when paid, else {"error_code":1} (unpaid).
 */
public class Pay implements SdkModules.StartModule {
	@Override
	public void run(SdkContext context, Intent intent) {
		((SdkCallbackHost) context).execCallback(CoreStandIn.isPaid(intent.getStringExtra("app_order_id"))
				? "{\"error_code\":0}" : "{\"error_code\":1,\"error_msg\":\"unpaid\"}");
	}
}
