/*
 * Gets the query's QueryRsp on success or failure, or a notice that the query was cancelled.
 */
package com.fentenix.alpha.interfaces.callback;

import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;

public interface QueryResultCallback {
	void onCancelQuery();

	void onFail(QueryRsp rsp);

	void onSuccess(QueryRsp rsp);
}
