package com.zentero.qcoinpay.request;

import android.content.Context;

import com.zentero.framework.net.http.HttpHelper;
import com.zentero.qcoinpay.common.UrlConfig;

/** Asks the server to send a code by SMS to the bound phone. */
public class SmsCodeRequest extends BaseRequest {

	public enum SmsType {
		reset_qcoin_paypwd
	}

	public SmsCodeRequest(Context context, HttpHelper.Callback callback) {
		super(context, callback);
	}

	public HttpHelper.Task buildRequest(String userToken, SmsType type, String token, String secKey) {
		return post(UrlConfig.smsCodeUrl, token, secKey, "sms_type", type.name(), "user_token", userToken);
	}
}
