package com.zentero.qcoinpay.common;

/**
 * The Q-coin pay server's addresses. The host name is resolved by the machine's hosts setting
 * (the test run maps it to the stand-in server).
 */
public class UrlConfig {

	public static final String HOST = "https://standin.example/qcoin/";
	public static String getOrderUrl = HOST + "order";
	public static String payUrl = HOST + "pay";
	public static String setPwdUrl = HOST + "setpwd";
	public static String resetPwdUrl = HOST + "resetpwd";
	public static String smsCodeUrl = HOST + "smscode";
}
