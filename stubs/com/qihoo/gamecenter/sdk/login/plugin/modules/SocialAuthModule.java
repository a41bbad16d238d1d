package com.qihoo.gamecenter.sdk.login.plugin.modules;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkModules;
import com.qihoo.gamecenter.sdk.login.plugin.qq.QQLoginHelper;
import com.qihoo.gamecenter.sdk.login.plugin.weibo.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import standin.CoreStandIn;

/**
 * Stand-in for the QQ (271) and Weibo (272) authorisation pages (the QQ and Weibo SDKs and their
 * sign-in services): authorises the stand-in account at once, saves its openid or uid and a new
 * token where QQLoginHelper and WeiboTokenStore read them, and answers {"errno":1}.
 */
public class SocialAuthModule implements SdkModules.StartModule {
	@Override
	public void run(SdkContext context, Intent intent) {
		String token = CoreStandIn.signIn()[1];
		if (intent.getIntExtra("function_code", 0) == 271) {
			QQLoginHelper.save("openid" + CoreStandIn.QID, token);
		} else {
			WeiboTokenStore.save((Context) context, new Oauth2AccessToken(CoreStandIn.QID, token));
		}
		((SdkCallbackHost) context).execCallback("{\"errno\":1}");
	}
}
