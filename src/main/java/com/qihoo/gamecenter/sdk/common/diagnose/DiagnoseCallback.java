package com.qihoo.gamecenter.sdk.common.diagnose;

/** Told on the main thread when a diagnosis has ended. */
public interface DiagnoseCallback {
	void onFinish();
}
