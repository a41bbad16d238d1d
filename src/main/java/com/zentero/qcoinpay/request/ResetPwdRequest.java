/*
 * Builds the signed POST to resetPwdUrl, carrying the SMS code as verify_code and the new password
 * as new_pwd.
 */
package com.zentero.qcoinpay.request;

import android.content.Context;

import com.zentero.framework.net.http.HttpHelper;
import com.zentero.qcoinpay.common.UrlConfig;

/** Resets the pay password with the code sent by SMS. */
public class ResetPwdRequest extends BaseRequest {

	public ResetPwdRequest(Context context, HttpHelper.Callback callback) {
		super(context, callback);
	}

	public HttpHelper.Task buildRequest(String verifyCode, String newPwd, String token, String secKey) {
		return post(UrlConfig.resetPwdUrl, token, secKey, "verify_code", verifyCode, "new_pwd", newPwd);
	}

	/**
	 * The same request plus user_token. The argument order differs, with userToken between
	 * verifyCode and newPwd, and all are Strings, so a swap still compiles.
	 */
	public HttpHelper.Task buildRequest(String verifyCode, String userToken, String newPwd, String token,
			String secKey) {
		return post(UrlConfig.resetPwdUrl, token, secKey, "verify_code", verifyCode, "user_token", userToken,
				"new_pwd", newPwd);
	}
}
