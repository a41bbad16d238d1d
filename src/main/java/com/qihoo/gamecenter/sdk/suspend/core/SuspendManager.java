package com.qihoo.gamecenter.sdk.suspend.core;

import android.view.View;
import android.view.ViewGroup;

/** The SDK's floating window over the game: reset takes it off the screen and forgets it. */
public class SuspendManager {
	private static final SuspendManager instance = new SuspendManager();
	private View window;

	public static SuspendManager getInstance() {
		return instance;
	}

	public synchronized void reset() {
		if (window != null && window.getParent() instanceof ViewGroup) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		window = null;
	}
}
