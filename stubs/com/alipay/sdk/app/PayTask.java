package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt here). pay answers in
 * Alipay's form "resultStatus={N};memo={..};result={..}": unpaid (6001) unless a test has marked
 * that order string paid with markPaid (9000).
 */
public class PayTask {
	private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

	public PayTask(Activity activity) {
	}

	public static void markPaid(String orderInfo) {
		PAID.add(orderInfo);
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (PAID.contains(orderInfo)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={unpaid};result={}";
	}
}
