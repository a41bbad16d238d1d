package com.zentero.qcoinpay;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles a pay server's JSON reply: result_code "0000" goes to onSuccessed, any other code to
 * onFailed with the reply's err_show_type and result_msg; the HTTP layer calls onNetWorkError.
 */
public abstract class QcoinBaseResponseHandler {
	public void onSuccess(Header[] headers, Object response) {
		JSONObject json = (JSONObject) response;
		String code = json.optString("result_code");
		if ("0000".equals(code)) {
			onSuccessed(json);
		} else {
			onFailed(code, json.optString("err_show_type"), json.optString("result_msg"));
		}
	}

	public abstract void onFailed(String errorCode, String errorType, String errorMessage);

	public abstract void onNetWorkError(int errorCode, String errorMessage);

	public abstract void onSuccessed(JSONObject result);
}
