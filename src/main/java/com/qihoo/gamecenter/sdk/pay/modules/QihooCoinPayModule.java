package com.qihoo.gamecenter.sdk.pay.modules;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkModules;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.pay.PayCoinPwdView;
import com.qihoo.gamecenter.sdk.pay.utils.PayAction;
import com.qihoo.safepay.keyboard.KeyboardView;

import standin.CoinPayStandIn;

/**
 * Coin payment (1028): shows the pay password panel; the token it hands back pays the order
 * "app_order_id" with the coin balance. Answers {"error_code":0} when paid, 1 when not, -1 when
 * the panel is closed (close icon or Back); an error from the panel is shown and the password asked again.
 */
public class QihooCoinPayModule implements SdkModules.StartModule, PayAction {
	private Activity activity;
	private SdkCallbackHost host;
	private PayCoinPwdView panel;
	private String orderId;

	@Override
	public void run(SdkContext context, Intent intent) {
		activity = (Activity) context;
		host = (SdkCallbackHost) context;
		orderId = intent.getStringExtra("app_order_id");
		panel = new PayCoinPwdView(activity, 65281);
		panel.initViews();
		panel.setPayAction(this);
		panel.clickListener = view -> host.execCallback("{\"error_code\":-1}");
		// Back answers as the close icon does; the panel keeps the focus so that the key reaches it.
		panel.setFocusableInTouchMode(true);
		panel.setOnKeyListener((view, keyCode, event) -> {
			if (keyCode != KeyEvent.KEYCODE_BACK) {
				return false;
			}
			if (event.getAction() == KeyEvent.ACTION_UP) {
				panel.clickListener.onClick(view);
			}
			return true;
		});
		activity.setContentView(panel);
		panel.requestFocus();
	}

	@Override
	public void onPayResult(int action, View source, int resultCode, String data) {
		if (resultCode != 0) {
			ToastUtils.show(activity, data);
			((KeyboardView) source).clear();
			return;
		}
		panel.setPwdEnable(false);
		host.execCallback(CoinPayStandIn.pay(data, orderId) ? "{\"error_code\":0}" : "{\"error_code\":1}");
	}
}
