package com.zentero.qcoinpay.common;

/** The pay screen's texts, behind ids: get answers the id's name. */
public class ResString {

	public enum Id {
		confirm, cancel, dialog_exit, dialog_vertify_failed, error_nosupport, invalid_user, pay_fail,
		net_io, net_timeout, net_ex, net_nullpointer, msg_setpwd_failed, msg_setpwd_success,
		request_sms_failed, request_sms_success, sms_auto_input, set_mobile_pwd_succ_toast,
		reset_mobile_pwd_succ_toast, set_mobile_pwd_fail_toast, reset_mobile_pwd_fail_toast,
		set_mobile_pwd_unknown_toast,
		// the pages' labels and hints
		close, pay, auto_renew, forgot_pwd, set_pwd, set_mobile_pwd, pwd, re_pwd, answer, sms_code,
		get_code, new_pwd, submit
	}

	public static String get(Id id) {
		return id.name();
	}
}
