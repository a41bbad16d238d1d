/*
 * Sends one /v4/qr query for a trans token and an order token behind a modal progress dialog, and
 * routes the decoded reply to the callback.
 */
package com.fentenix.alpha.interfaces.task;

import android.app.Activity;

import com.fentenix.alpha.interfaces.callback.QueryResultCallback;
import com.fentenix.alpha.interfaces.network.HttpReqTask;
import com.fentenix.alpha.interfaces.network.framwork.Response;
import com.fentenix.alpha.interfaces.network.protocol.request.QueryReq;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.alpha.network.IHttpReqTaskListener;
import com.fentenix.alpha.widget.dialog.ProgressDialogUtils;

import org.json.JSONObject;

/**
 * Asks /v4/qr for an order's result: a paid order goes to onSuccess, one still unknown to
 * onCancelQuery, anything else (and a transport error) to onFail.
 */
public class QueryPayResult {
	private final Activity activity;

	public QueryPayResult(Activity activity) {
		this.activity = activity;
	}

	public void queryResult(String tt, String ot, final QueryResultCallback cb) {
		// The PAY_UNKNOWN branch closes this dialog itself, but onSuccess and onFail do not. Only
		// dismissPD closes it on those paths.
		ProgressDialogUtils.show(activity, "");
		HttpReqTask.getInstance().queryPay(new QueryReq(tt, ot), new IHttpReqTaskListener() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onError(JSONObject obj) {
				// decodeJson returns null for a null body or one that does not fit, so onFail can
				// receive null.
				cb.onFail((QueryRsp) Response.decodeJson(QueryRsp.class, obj));
			}

			@Override
			public void onPostExecute(JSONObject obj) {
				QueryRsp rsp = (QueryRsp) Response.decodeJson(QueryRsp.class, obj);
				// A reply counts only with Code 0. A missing Code decodes to -1, so such a reply
				// goes to onFail even when PayResult is PAY_SUCCESS.
				boolean ok = rsp != null && rsp.getmHeader().RetCode == 0;
				if (ok && "PAY_SUCCESS".equals(rsp.getPayResult())) {
					cb.onSuccess(rsp);
				} else if (ok && "PAY_UNKNOWN".equals(rsp.getPayResult())) {
					ProgressDialogUtils.dismiss();
					cb.onCancelQuery();
				} else {
					// This branch gets a null reply, a nonzero Code, or a result of PAY_FAIL,
					// PAY_CANCEL or any other text.
					cb.onFail(rsp);
				}
			}

			@Override
			public void dismissPD() {
				ProgressDialogUtils.dismiss();
			}
		});
	}
}
