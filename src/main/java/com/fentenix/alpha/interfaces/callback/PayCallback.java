/*
 * Serializable listener for payment success, failure with a message, or cancellation with a
 * status.
 */
package com.fentenix.alpha.interfaces.callback;

import java.io.Serializable;

public interface PayCallback extends Serializable {
	public void onPayCancel(int status);

	public void onPayFail(String err);

	public void onPaySuccess();
}
