package com.qihoo.gamecenter.sdk.support.wxlogin;

import android.app.Activity;
import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.DebugLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvivel.hgame.thirdsdk.R;

/**
 * WeChat sign-in over the WeChat OpenSDK with the app id of resource wx_app_id: login sends an
 * authorisation request, and the answer that the app's wxapi.WXEntryActivity receives goes to the
 * pending callback (onResp).
 */
public class WxLoginHelper {
	private static Callback pending;
	private IWXAPI api;

	public interface Callback {
		void onResult(WxLoginResult result);
	}

	public static String appId(Context context) {
		return context.getString(R.string.wx_app_id);
	}

	public void init(Context context) {
		api = WXAPIFactory.createWXAPI(context, appId(context), true);
		api.registerApp(appId(context));
	}

	public boolean isWxInstalled() {
		return api.isWXAppInstalled();
	}

	public void login(Activity activity, Callback callback) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = String.valueOf(System.currentTimeMillis());
		pending = callback;
		if (!api.sendReq(req)) {
			onResp(null);
		}
	}

	/** WeChat's answer (null: the request could not be sent) ends the pending login. */
	public static void onResp(BaseResp resp) {
		Callback callback = pending;
		pending = null;
		DebugLog.d("WxLoginHelper", "resp ", resp == null ? null : resp.errCode);
		if (callback != null) {
			callback.onResult(resp == null ? new WxLoginResult(0, "微信授权请求未发出", null)
					: new WxLoginResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0, resp.errStr, resp));
		}
	}
}
