package com.qihoo.gamecenter.sdk.common;

/**
 * Error reply of the dispatcher's login gate; %s is the message. It fails both the login (errno)
 * and the pay (error_code) readers.
 */
public class SdkMessages {
	public static final String ERROR_FORMAT = "{\"errno\":-1,\"error_code\":-2,\"error_msg\":\"%s\"}";
}
