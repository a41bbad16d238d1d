package com.qihoo.gamecenter.sdk.common;

/**
 * A module's host: takes the module's result and hands it to the caller's callback.
 */
public interface SdkCallbackHost {
	void execCallback(String data);
}
