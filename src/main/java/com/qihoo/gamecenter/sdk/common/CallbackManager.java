package com.qihoo.gamecenter.sdk.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps callers' callbacks under ids that travel in an Intent as "callback_id". Ids start at 1, so
 * id 0 means none. get leaves the entry in place (a login retry looks the same id up again);
 * remove takes it out with the final result.
 */
public class CallbackManager {
	private static final AtomicLong lastId = new AtomicLong();
	private static final Map<Long, IDispatcherCallback> callbacks = new ConcurrentHashMap<>();

	public static long register(IDispatcherCallback callback) {
		long id = lastId.incrementAndGet();
		if (callback != null) {
			callbacks.put(id, callback);
		}
		return id;
	}

	public static IDispatcherCallback get(long id) {
		return callbacks.get(id);
	}

	public static IDispatcherCallback remove(long id) {
		return callbacks.remove(id);
	}
}
