/*
 * Receives a payment outcome as a numeric code plus two detail strings.
 */
package com.fentenix.alpha.interfaces.callback;

public interface IPayResultCallback {
	public void onPayResult(int resultCode, String resultInfo, String extraInfo);
}
