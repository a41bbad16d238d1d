package com.qihoo.gamecenter.sdk.pay.autologin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkModules;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginState;

import standin.CoreStandIn;

/**
 * Stand-in for the sign-in service's login flow: 257 signs the stand-in account in at once (auto
 * login); 258 first shows the account chooser, whose cancel ends the login with errno -1. A sign-in
 * saves qid, token and cookies in the login store and answers
 * {"errno":0,"data":{"access_token":...}} with the token the stand-in issued.
 */
public class PayAutoLoginModule implements SdkModules.StartModule {

	@Override
	public void run(final SdkContext context, Intent intent) {
		final SdkCallbackHost host = (SdkCallbackHost) context;
		if (intent.getIntExtra("function_code", 257) != 258) {
			host.execCallback(signIn((Context) context));
			return;
		}
		new AlertDialog.Builder((Context) context)
				.setTitle("Stand-in account")
				.setItems(new String[] {CoreStandIn.ACCOUNT}, (d, w) -> host.execCallback(signIn((Context) context)))
				.setOnCancelListener(d -> host.execCallback("{\"errno\":-1,\"error_msg\":\"cancelled\"}"))
				.show();
	}

	protected static String signIn(Context context) {
		String[] session = CoreStandIn.signIn();
		LoginState.saveQid(context, session[0]);
		LoginState.saveToken(session[1]);
		SdkInfo.saveCookies(new String[] {session[2], session[3]});
		SdkInfo.saveAccount(CoreStandIn.ACCOUNT, CoreStandIn.ACCOUNT, session[1].substring(0, 8));
		return "{\"errno\":0,\"data\":{\"access_token\":\"" + session[1] + "\"}}";
	}
}
