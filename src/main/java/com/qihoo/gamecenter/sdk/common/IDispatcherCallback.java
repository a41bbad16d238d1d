package com.qihoo.gamecenter.sdk.common;

/**
 * The channel through which a module's result (a JSON string) comes back to its caller.
 */
public interface IDispatcherCallback {
	void onFinished(String data);
}
