package com.zentero.qcoinpay.config;

public class ConUtils {

	/** "Y" when paying from abroad (pay_state 700), else pay_state 800. */
	public static String isAbroad = "N";
}
