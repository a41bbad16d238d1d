/*
 * Builds the /v4/dpay body from a trans id and a pay type, and keeps the pay type so a caller can
 * read it back.
 */
package com.fentenix.alpha.interfaces.network.protocol.request;

import com.fentenix.alpha.interfaces.network.framwork.Request;

/** The order request of POST /v4/dpay. */
public class PayOrderReq extends Request {
	private final String payType;

	public PayOrderReq(String transid, String paytype) {
		payType = paytype;
		params.put("TransID", transid);
		params.put("PayType", paytype);
	}

	public String getPayType() {
		return payType;
	}
}
