package com.qihoo.gamecenter.sdk.support.wxlogin;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** The end of a WeChat authorisation: resultCode 1 when WeChat answered (data is its answer), else 0. */
public class WxLoginResult {
	public int resultCode;
	public String message;
	public BaseResp data;

	public WxLoginResult(int resultCode, String message, BaseResp data) {
		this.resultCode = resultCode;
		this.message = message;
		this.data = data;
	}
}
