package com.fentenix.alpha.interfaces.paycode;

/**
 * Result names of /v4/qr as the numbers of IPayResultCallback.onPayResult.
 */
public class PaySdkCode {
	public static int getCode(String payResult) {
		if ("PAY_SUCCESS".equals(payResult)) {
			return 0;
		} else if ("PAY_CANCEL".equals(payResult)) {
			return 2;
		} else if ("PAY_FAIL".equals(payResult)) {
			return 3;
		}
		return -1;
	}
}
