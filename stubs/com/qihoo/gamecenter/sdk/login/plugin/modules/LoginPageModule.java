package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.pay.autologin.PayAutoLoginModule;

import standin.CoreStandIn;

/**
 * Stand-in for the sign-in page (260). With "smrzCode_" it is the real-name registration: the
 * stand-in account service records the "qihoo_user_id" as registered and answers {"errno":0};
 * otherwise it signs in as PayAutoLoginModule.
 */
public class LoginPageModule extends PayAutoLoginModule {
	@Override
	public void run(SdkContext context, Intent intent) {
		if (!intent.hasExtra("smrzCode_")) {
			super.run(context, intent);
			return;
		}
		CoreStandIn.registerRealName(intent.getStringExtra("qihoo_user_id"));
		((SdkCallbackHost) context).execCallback("{\"errno\":0}");
	}
}
