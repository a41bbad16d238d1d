package com.fentenix.alpha.network;

import org.json.JSONObject;

/**
 * Receives the reply of one HttpReqTask request on the UI thread.
 */
public interface IHttpReqTaskListener {
	void onPreExecute();

	void onError(JSONObject obj);

	void onPostExecute(JSONObject obj);

	void dismissPD();
}
