/*
 * Passes WeChat's replies to WxLoginHelper. The launching intent goes to a WeChat API built with
 * the app id WxLoginHelper returns, and only responses are forwarded; requests are ignored.
 */
package com.zenvivel.hgame.thirdsdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.support.wxlogin.WxLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Receives WeChat's answers to this app (WeChat opens <package>.wxapi.WXEntryActivity) for WxLoginHelper. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WxLoginHelper.appId(this), false).handleIntent(getIntent(), this);
		// Finishes right after handing the intent over, so the screen never stays open.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		WxLoginHelper.onResp(resp);
	}
}
