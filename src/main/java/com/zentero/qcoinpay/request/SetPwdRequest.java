package com.zentero.qcoinpay.request;

import android.content.Context;

import com.zentero.framework.net.http.HttpHelper;
import com.zentero.qcoinpay.common.UrlConfig;

/** Sets the pay password with a security question (its 1-based index in QUESTIONS) and answer. */
public class SetPwdRequest extends BaseRequest {

	public static final String[] QUESTIONS = { "City of birth?", "First school?", "Favourite book?" };

	public SetPwdRequest(Context context, HttpHelper.Callback callback) {
		super(context, callback);
	}

	public HttpHelper.Task buildRequest(String pwd, String rePwd, String questionType, String answer,
			String token, String secKey) {
		return post(UrlConfig.setPwdUrl, token, secKey, "pwd", pwd, "re_pwd", rePwd, "question", questionType,
				"answer", answer);
	}
}
