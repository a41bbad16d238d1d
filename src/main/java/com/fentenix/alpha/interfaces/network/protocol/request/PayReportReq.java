package com.fentenix.alpha.interfaces.network.protocol.request;

import com.fentenix.alpha.interfaces.network.framwork.Request;

/** The report of a payment, POST /v4/pay_report. */
public class PayReportReq extends Request {
	public PayReportReq(String type, String lwsn) {
		params.put("Type", type);
		params.put("Lwsn", lwsn);
	}
}
