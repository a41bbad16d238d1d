package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.CallbackManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.pay.DispatcherPay;

/**
 * Hosts the module for the intent's "function_code" and hands the module's result to the callback
 * registered under the intent's "callback_id", then closes.
 */
public class ContainerActivity extends Activity implements SdkContext, SdkCallbackHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (savedInstanceState != null) {
			intent.putExtra("has_saved_instance_state", true);
		}
		new DispatcherPay().startOutSDK(this, intent.getIntExtra("function_code", 0), intent);
	}

	@Override
	public void execCallback(final String data) {
		runOnUiThread(() -> {
			IDispatcherCallback callback = CallbackManager.remove(callbackId());
			if (callback != null) {
				callback.onFinished(data);
			}
			finish();
		});
	}

	@Override
	protected void onDestroy() {
		// A host closed with no result (a dropped duplicate, an unknown code) releases its callback.
		if (isFinishing()) {
			CallbackManager.remove(callbackId());
		}
		super.onDestroy();
	}

	private long callbackId() {
		return getIntent().getLongExtra("callback_id", 0L);
	}
}
