/*
 * Forwards an event and its parameters to EventReporter, which only logs them.
 */
package com.fentenix.alpha.utils;

import java.util.Map;

public class ReportUtils {
	public static void sendEvent(String event, Map<String, String> params) {
		EventReporter.report(event, params);
	}
}
