/*
 * HTTP connect and read timeouts that BaseRequest.post hands to each task it creates.
 */
package com.zentero.qcoinpay;

public class SdkConfig {

	/** Milliseconds. */
	public static int httpConnectTimeout = 15000;
	public static int httpReadTimeout = 30000;
}
