package com.qihoo.safepay.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentero.qcoinpay.QcoinBaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import standin.CoinPayStandIn;

/**
 * Stand-in for the secure keyboard library (no registry serves it): the PIN keyboard that trades
 * the typed PIN for a pay token at the coin billing stand-in and answers on the main thread.
 */
public class TokenKeyboardView extends KeyboardView {
	public TokenKeyboardView(Context context) {
		super(context);
	}

	public void getToken(Context context, QcoinBaseResponseHandler handler, String payType, String qid, String q, String t) {
		JSONObject reply = CoinPayStandIn.token(payType, qid, q, t, input.toString());
		new Handler(Looper.getMainLooper()).post(() -> handler.onSuccess(new Header[0], reply));
	}
}
