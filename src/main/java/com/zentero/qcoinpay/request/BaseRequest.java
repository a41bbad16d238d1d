/*
 * Builds signed POST tasks for the pay server. Subclasses pass alternating key and value strings,
 * and post adds the token, a timestamp, the encrypted risk data and a signature before creating
 * the HttpHelper task.
 */
package com.zentero.qcoinpay.request;

import android.content.Context;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.http.HttpHelper;
import com.zentero.qcoinpay.SdkConfig;
import com.zentero.qcoinpay.utils.PayUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** A signed POST to the pay server: the given pairs plus token, ts, secure_url_paras and sign. */
class BaseRequest {

	private final Context context;
	private final HttpHelper.Callback callback;

	BaseRequest(Context context, HttpHelper.Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	HttpHelper.Task post(String url, String token, String secKey, String... pairs) {
		Map<String, String> paras = new LinkedHashMap<>();
		// Needs an even count of pairs; a key given twice keeps its last value.
		for (int i = 0; i < pairs.length; i += 2) {
			paras.put(pairs[i], pairs[i + 1]);
		}
		paras.put("token", token);
		paras.put("ts", String.valueOf(System.currentTimeMillis()));
		// If the risk data cannot be built, the request goes out without secure_url_paras.
		try {
			paras.put("secure_url_paras", PayUtils.getSecureUrlParams(context, paras, secKey));
		} catch (Exception e) {
			LogUtil.log("BaseRequest", "Exception", e);
		}
		// Signed last, so the sign covers every entry above, secure_url_paras included.
		paras.put("sign", PayUtils.getSign(paras, secKey));
		return new HttpHelper().createTask(context, HttpHelper.HttpMethod.POST, url, paras, null, callback, true,
				SdkConfig.httpConnectTimeout, SdkConfig.httpReadTimeout);
	}
}
