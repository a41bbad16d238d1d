/*
 * Callbacks the pay pages make into their host when a button is pressed; the type strings they
 * pass include MOBILE_QCOIN and MOBILE_QCOIN_RESET.
 */
package com.zentero.qcoinpay.listener;

import android.view.View;

/** What the pay screen's pages ask of it. */
public interface PayViewListener {

	/**
	 * PayMainPage disables the pressed button before passing it in as view.
	 */
	void showNewWindow(String type, String token, View view);

	void showNewWindow(String type, String token, String userBindPhone, String verifyUrl, String pwdParam,
			View view);

	void clickBuy(View v, String type, String mmpwd, String orderNum, String amount, boolean autoRenew);

	void showExitPop();

	void clickSetPwd(String pwd, String reInputPwd, String questionType, String anwser);

	void clickSetMobilePwd(String orderIdlist, String amount, String phoneNo, boolean isPayFromNewCaller);

	/**
	 * The password pages pass their class name and 200 when closed.
	 */
	void goBack(String type, int success);

	void clickResetPwd(String newPwd, String verifyCode);

	void clickResetPwd(String verifyCode, String token, String newPwd);

	void clickRequestSMSCode(String type, String token);
}
