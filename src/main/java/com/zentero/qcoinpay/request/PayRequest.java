/*
 * Builds the signed pay POST to payUrl, sending the password as pwd; the auto-renew variant also
 * sends auto_renew=1.
 */
package com.zentero.qcoinpay.request;

import android.content.Context;

import com.zentero.framework.net.http.HttpHelper;
import com.zentero.qcoinpay.common.UrlConfig;

/** Pays the order with the Q-coin pay password. */
public class PayRequest extends BaseRequest {

	public PayRequest(Context context, HttpHelper.Callback callback) {
		super(context, callback);
	}

	public HttpHelper.Task buildPayRequest(String pwd, String token, String secKey) {
		return post(UrlConfig.payUrl, token, secKey, "pwd", pwd);
	}

	/** The same pay, renewed automatically. */
	public HttpHelper.Task buildAutoPayRequest(String pwd, String token, String secKey) {
		return post(UrlConfig.payUrl, token, secKey, "pwd", pwd, "auto_renew", "1");
	}
}
