package com.fentenix.alpha.utils;

/**
 * The pay type codes (String.valueOf of the int FenteNix.startPay takes) that mean a WeChat or a
 * QQ pay. Nothing in the program names their values; these are this project's own.
 */
public class PayTypeUtils {
	public static final String WEIXIN_PAY = "1";
	public static final String QQ_PAY = "2";

	public static boolean isWeixinPay(String payType) {
		return WEIXIN_PAY.equals(payType);
	}

	public static boolean isQQPay(String payType) {
		return QQ_PAY.equals(payType);
	}
}
