/*
 * Sends payment-order, pay-report and query requests to the server on AsyncTask threads. Each
 * public call packs an endpoint path, the request and a listener into a Param and runs a new
 * YeepayTask. onPreExecute checks connectivity, doInBackground serializes, encrypts, posts and
 * retries, and onPostExecute passes the JSON reply or an error JSON to the listener. A static host
 * index, shared by all tasks, picks one of three base URLs and advances only when a host cannot be
 * resolved.
 */
package com.fentenix.alpha.interfaces.network;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentenix.alpha.AppContextHolder;
import com.fentenix.alpha.interfaces.Cryptor.RSAConfig;
import com.fentenix.alpha.interfaces.network.framwork.Request;
import com.fentenix.alpha.interfaces.network.protocol.request.PayOrderReq;
import com.fentenix.alpha.interfaces.network.protocol.request.PayReportReq;
import com.fentenix.alpha.interfaces.network.protocol.request.QueryReq;
import com.fentenix.alpha.log.Logger;
import com.fentenix.alpha.network.IHttpReqTaskListener;
import com.fentenix.alpha.network.IpayHttpUtil;
import com.fentenix.alpha.utils.Base64Util;
import com.fentenix.alpha.utils.EventReporter;
import com.fentenix.alpha.utils.NetworkUtil;
import com.fentenix.alpha.utils.crypto.CryptoException;
import com.fentenix.alpha.utils.crypto.Cryptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReqTask {
	private static final String TAG = HttpReqTask.class.getSimpleName();
	/**
	 * Shared across tasks: 0, 1 and 2 select the three hosts, and any other value falls back to
	 * the first.
	 */
	private static int hostIndex;
	private static HttpReqTask instance;

	static {
		hostIndex = 0;
		instance = new HttpReqTask();
	}

	private HttpReqTask() {

	}

	private JSONObject createNetworkErrorJson() {
		JSONObject ret = null;

		try {
			ret = new JSONObject();
			ret.put("Code", -2);
			ret.put("Msg", "网络连接失败，请检查网络(-2)");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Code -1 is the generic failure, used when retries run out, when no host resolves, or when a
	 * task ends with no result.
	 */
	private static JSONObject createExceptionJson() {
		JSONObject ret = null;

		try {
			ret = new JSONObject();
			ret.put("Code", -1);
			ret.put("Msg", "网络异常，请稍后重试(-1)");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static synchronized HttpReqTask getInstance() {
		return instance;
	}

	public void orderPay(PayOrderReq payorderReq,
			IHttpReqTaskListener httpReqTaskListener) {
		Param param = new Param("/v4/dpay", payorderReq, httpReqTaskListener);
		(new YeepayTask(param)).execute();
	}

	public void payReport(PayReportReq payReportReq,
			IHttpReqTaskListener httpReqTaskListener) {
		Param param = new Param("/v4/pay_report", payReportReq,
				httpReqTaskListener);
		(new YeepayTask(param)).execute();
	}

	/**
	 * Sends a "pay" report for lwsn with no listener, so the outcome goes nowhere.
	 */
	public void payReport(String lwsn) {
		PayReportReq report = new PayReportReq("pay", lwsn);
		this.payReport(report, null);
	}

	public void queryPay(QueryReq queryReq,
			IHttpReqTaskListener httpReqTaskListener) {
		Param param = new Param("/v4/qr", queryReq, httpReqTaskListener);
		(new YeepayTask(param)).execute();
	}

	@SuppressLint("NewApi")
	class YeepayTask extends AsyncTask<Void, Object, Void> {
		private Param param;
		Cryptor cryptor;
		private boolean netConnected;
		byte[] publicKey;

		/**
		 * Each task builds its own Cryptor from the embedded public key; it encrypts the outgoing
		 * body and decrypts the reply.
		 */
		public YeepayTask(Param param) {
			this.netConnected = false;
			this.publicKey = Base64Util
					.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCT7QoWXDMIyns7BiubpsTuIgF9DafA44M8IJ12ZVs8hmlDwG+B4GHf+kQrInMBanUO59WpV8Bm6epZa/vDTuphReUYogH5Qv0bEzaqrO/laByTW92lOL2X4gRKaqy+E02kw2GVk3mn7ZBFvT27d/ybtZEFLr1zn+P+8cdOQ9CSWQIDAQAB");
			this.cryptor = new Cryptor(29, this.publicKey);
			this.param = param;
		}

		/**
		 * Joins the current host and the module path, then posts the UTF-8 body. An
		 * UnknownHostException advances hostIndex and recurses: starting from 0, failures at hosts
		 * 0, 1 and 2 push the index to 3, which returns the -1 JSON. Any other exception is logged
		 * and also gives the -1 JSON. An empty request returns null.
		 */
		private String requestWithFallback(String module, String req,
				boolean needEncrypt) {
			String host;
			switch (HttpReqTask.hostIndex) {
			case 0:
				host = "https://api1.example";
				break;
			case 1:
				host = "https://api2.example";
				break;
			case 2:
				host = "https://api3.example";
				break;
			default:
				host = "https://api1.example";
				break;
			}
			String url = new StringBuilder().append(host).append(module)
					.toString();

			Logger.debug(TAG, "请求参数:", req);
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(req)) {
				try {
					return this.postBytes(url, req.getBytes("UTF-8"),
							needEncrypt);
				} catch (UnknownHostException e) {
					// host could not be resolved: move on to the next host
					HttpReqTask.hostIndex++;
					if (HttpReqTask.hostIndex > 2) {
						Logger.info(TAG,
								"~~~备用域名+备用IP都已经使用过仍然无法使用~~~~~");
						this.logException(e);
						return HttpReqTask.createExceptionJson().toString();
					}
					return this.requestWithFallback(module, req, needEncrypt);
				} catch (Exception e) {
					this.logException(e);
					return HttpReqTask.createExceptionJson().toString();
				}
			} else {
				return null;
			}
		}

		/**
		 * When encryption is on, the body goes out encrypted and the reply is decrypted; otherwise
		 * the bytes pass through unchanged. Either way the reply becomes a String in the platform
		 * default charset. Null or empty input returns null without sending anything.
		 */
		private String postBytes(String url, byte[] bytes, boolean needEncrpyt)
				throws IOException {
			if (!TextUtils.isEmpty(url) && bytes != null && bytes.length > 0) {
				byte[] rspBytes;
				if (needEncrpyt) {
					rspBytes = IpayHttpUtil.sendPostRequestCallbackByte(url,
							this.cryptor.encrypt(bytes), true);
					rspBytes = this.cryptor.decrypt(rspBytes);
					return new String(rspBytes);
				} else {
					rspBytes = IpayHttpUtil
							.sendPostRequestCallbackByte(url, bytes, false);
					return new String(rspBytes);
				}
			} else {
				return null;
			}
		}

		/**
		 * Logs the stack trace and reports it as an http_exception event, with the trace under
		 * "msg".
		 */
		private void logException(Exception exception) {
			Logger.error(TAG, "==================================");
			StringWriter strWriter = new StringWriter();
			PrintWriter prinWriter = new PrintWriter(strWriter, true);
			exception.printStackTrace(prinWriter);
			String msg = strWriter.toString();
			Logger.error(TAG, "HttpConnection.doPost() Exception " + msg);
			Logger.error(TAG, "==================================");
			exception.printStackTrace();
			HashMap error = new HashMap();
			error.put("msg", msg);
			EventReporter.report("http_exception", error);
		}

		/**
		 * With no network, sets the -2 error and returns. Otherwise it rebuilds and sends the
		 * request, repeating while the reply is empty or has no "Code" field, for at most the
		 * RSAConfig repeat count of extra tries. Example: a count of 2 and three empty replies
		 * give three attempts, then the -1 error in rspErr. A thrown exception, including
		 * unparseable JSON, is reported and ends the loop with neither field set.
		 */
		protected Void doRequest(Void... params) {
			Logger.info(TAG, "网络状态netConnect = " + this.netConnected);
			if (!this.netConnected) {
				Logger.debug(TAG, "--未联网--");
				this.param.rspJson = null;
				this.param.rspErr = HttpReqTask.this.createNetworkErrorJson();
				return null;
			}
			boolean bRepeat = false;
			int times = RSAConfig.instance().getRepeatTimes();
			do {
				bRepeat = false;

				try {
					String reqString = this.param.req.execute();
					String rspText = this.requestWithFallback(this.param.module,
							reqString, true);
					if (TextUtils.isEmpty(rspText)) {
						bRepeat = true;
					} else {
						JSONObject json = new JSONObject(rspText);
						if (json != null && json.has("Code")) {
							this.param.rspJson = json;
						} else {
							bRepeat = true;
						}
					}
					if (bRepeat) {
						if (times > 0) {
							--times;
							bRepeat = true;
						} else {
							this.param.rspErr = HttpReqTask.createExceptionJson();
							bRepeat = false;
						}
					}
				} catch (CryptoException e) {
					Logger.error(TAG, e.toString());
					HashMap m = new HashMap();
					m.put("errorMsg", e.toString());
					EventReporter.report("http_exception", m);
				} catch (Exception e) {
					EventReporter.report("http_exception");
				}
			} while (bRepeat);

			return null;
		}

		/**
		 * Runs after the background work and prefers the response JSON, then the stored error, and
		 * otherwise sends a fresh -1 error, which covers the exception path. With no listener,
		 * nothing is delivered.
		 */
		protected void handleResult(Void result) {
			super.onPostExecute(result);
			if (this.param != null && this.param.listener != null) {
				if (this.param.rspJson != null) {
					this.param.listener.onPostExecute(this.param.rspJson);
				} else if (this.param.rspErr != null) {
					this.param.listener.onError(this.param.rspErr);
				} else {
					this.param.rspJson = null;
					this.param.listener
							.onError(HttpReqTask.createExceptionJson());
				}

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			return this.doRequest(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			this.handleResult(result);
		}

		/**
		 * Records connectivity before the background work starts, and doRequest reads this value.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.netConnected = NetworkUtil
					.isNetworkAvailable(AppContextHolder.getInstance().getContext());
		}
	}

	/**
	 * Holds one request's inputs and, once doRequest finishes, its outcome: rspJson on success or
	 * rspErr on failure.
	 */
	static class Param {
		public JSONObject rspErr;
		public JSONObject rspJson;
		public String module;
		public Request req;
		public IHttpReqTaskListener listener;

		public Param(String module, Request req,
				IHttpReqTaskListener reqTaskListener) {
			this.module = module;
			this.req = req;
			this.listener = reqTaskListener;
		}
	}
}
