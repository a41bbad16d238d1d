/*
 * Builds the reset page: the bound phone, an SMS code field with a get-code button, a new-password
 * field and submit. The host drives the get-code button through onRequestSmsCode, onSmsCodeSent
 * and onSmsCodeFailed, and may fill in the code itself with fillSmsCode.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.common.ResString;
import com.zentero.qcoinpay.listener.PayViewListener;

/** Resets the pay password with a code sent by SMS to the bound phone; the pay then follows. */
public class PassWordResetPayPage {

	private final LinearLayout view;
	private final PayViewListener listener;
	private final EditText code;
	private final EditText newPwd;
	private final Button getCode;

	public PassWordResetPayPage(Activity activity, String token, String userBindPhone, String verifyUrl,
			String pwdParam, PayViewListener listener) {
		this.listener = listener;
		TextView phone = new TextView(activity);
		phone.setText(userBindPhone);
		code = PayMainPage.edit(activity, ResString.Id.sms_code, InputType.TYPE_CLASS_NUMBER);
		// Asks for a code of type MOBILE_QCOIN_RESET for this order token.
		getCode = PayMainPage.button(activity, ResString.Id.get_code,
				v -> listener.clickRequestSMSCode("MOBILE_QCOIN_RESET", token));
		newPwd = PayMainPage.edit(activity, ResString.Id.new_pwd, PayMainPage.PASSWORD);
		view = PayMainPage.column(activity);
		view.addView(phone);
		view.addView(code);
		view.addView(getCode);
		view.addView(newPwd);
		// New password first, then the code, in the order clickResetPwd(newPwd, verifyCode) takes
		// them.
		view.addView(PayMainPage.button(activity, ResString.Id.submit,
				v -> listener.clickResetPwd(newPwd.getText().toString(), code.getText().toString())));
	}

	public View getView() {
		return view;
	}

	public void close() {
		listener.goBack(PassWordResetPayPage.class.getName(), 200);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		view.requestLayout();
	}

	public String getPayPwd() {
		return newPwd.getText().toString();
	}

	/** After a refused reset the code is typed again. */
	public void restoreState() {
		code.setText("");
	}

	public void onRequestSmsCode() {
		getCode.setEnabled(false);
	}

	/** A new code may be asked for a minute later. */
	public void onSmsCodeSent() {
		// The button stays disabled from onRequestSmsCode onward; if the send fails,
		// onSmsCodeFailed enables it at once instead.
		getCode.postDelayed(() -> getCode.setEnabled(true), 60000);
	}

	public void setSmsCodeLength(int length) {
		// A length of 0 or less leaves the earlier filters; otherwise this replaces all of them,
		// and text put in later, fillSmsCode's too, is cut to that length, e.g. 7 digits to 6.
		if (length > 0) {
			code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		}
	}

	public void onSmsCodeFailed() {
		getCode.setEnabled(true);
	}

	public void fillSmsCode(String smsCode) {
		code.setText(smsCode);
	}
}
