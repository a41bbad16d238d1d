package com.qihoo.gamecenter.sdk.pay.utils;

import android.view.View;

/**
 * Receives the outcome of a pay view: action names the step (65315, the coin password token),
 * source the view that gave it, resultCode 0 or an error code, and data the token or the message.
 */
public interface PayAction {
	void onPayResult(int action, View source, int resultCode, String data);
}
