package com.qihoo.gamecenter.sdk.matrix;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's latest callback for each function code it has called, so a plug-in can ask whether
 * the game waits on an action.
 */
public class CpCallbackRegistry {
	private static final CpCallbackRegistry instance = new CpCallbackRegistry();
	private final Map<Integer, IDispatcherCallback> callbacks = new ConcurrentHashMap<>();

	public static CpCallbackRegistry getInstance() {
		return instance;
	}

	public Object get(int actionId) {
		return callbacks.get(actionId);
	}

	public void put(int actionId, IDispatcherCallback callback) {
		callbacks.put(actionId, callback);
	}
}
