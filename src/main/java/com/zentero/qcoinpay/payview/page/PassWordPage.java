/*
 * Builds the page for setting a Q-coin pay password: two masked fields, a spinner of
 * SetPwdRequest's questions and an answer field in one column. Submit hands the four values to the
 * listener's clickSetPwd, and close reports the page to goBack.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zentero.qcoinpay.common.ResString;
import com.zentero.qcoinpay.listener.PayViewListener;
import com.zentero.qcoinpay.request.SetPwdRequest;

/** Sets the Q-coin pay password: the password twice, a security question and its answer. */
public class PassWordPage {

	private final LinearLayout view;
	private final PayViewListener listener;

	public PassWordPage(Activity activity, String token, PayViewListener listener) {
		this.listener = listener;
		EditText pwd = PayMainPage.edit(activity, ResString.Id.pwd, PayMainPage.PASSWORD);
		EditText rePwd = PayMainPage.edit(activity, ResString.Id.re_pwd, PayMainPage.PASSWORD);
		Spinner question = new Spinner(activity);
		// The spinner's positions follow QUESTIONS, so the submitted index can be matched back to
		// it.
		question.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, SetPwdRequest.QUESTIONS));
		EditText answer = PayMainPage.edit(activity, ResString.Id.answer, InputType.TYPE_CLASS_TEXT);
		view = PayMainPage.column(activity);
		view.addView(pwd);
		view.addView(rePwd);
		view.addView(question);
		view.addView(answer);
		// Position is 0-based and the request wants a 1-based index: the second question, position
		// 1, is sent as "2".
		view.addView(PayMainPage.button(activity, ResString.Id.submit, v -> listener.clickSetPwd(
				pwd.getText().toString(), rePwd.getText().toString(),
				String.valueOf(question.getSelectedItemPosition() + 1), answer.getText().toString())));
	}

	public View getView() {
		return view;
	}

	public void close() {
		listener.goBack(PassWordPage.class.getName(), 200);
	}
}
