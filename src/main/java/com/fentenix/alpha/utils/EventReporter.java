package com.fentenix.alpha.utils;

import com.fentenix.alpha.log.Logger;

import java.util.Map;

/**
 * Records an analytics event with its parameters in the log; no upload endpoint is named.
 */
public class EventReporter {
	public static void report(String event, Map params) {
		Logger.info("EventReporter", event, params);
	}

	public static void report(String event) {
		Logger.info("EventReporter", event);
	}
}
