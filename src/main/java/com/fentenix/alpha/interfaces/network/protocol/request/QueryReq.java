package com.fentenix.alpha.interfaces.network.protocol.request;

import com.fentenix.alpha.interfaces.network.framwork.Request;

/** The pay result query of POST /v4/qr. */
public class QueryReq extends Request {
	public QueryReq(String tt, String ot) {
		params.put("TT", tt);
		params.put("OT", ot);
	}
}
