package com.qihoo.gamecenter.sdk.common;

/**
 * The host SDK's version code, as the pay module's PayVersion gives its own.
 */
public class SDKVersion {
	public static final int SDK_NEW_VERSION_CODE = 650;
}
