package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkModules;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;

/**
 * Stand-in for the sign-in service's logout (265), run when no login plug-in is loaded: forgets
 * the signed-in account in the login store and answers {"errno":0}.
 */
public class LogoutModule implements SdkModules.StartModule {
	@Override
	public void run(SdkContext context, Intent intent) {
		SdkInfo.clear();
		((SdkCallbackHost) context).execCallback("{\"errno\":0}");
	}
}
