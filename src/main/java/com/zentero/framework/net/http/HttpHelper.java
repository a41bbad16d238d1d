/*
 * Runs a form POST on a shared thread pool when a Task is executed, then posts the outcome to the
 * main thread. createTask only builds the job, and nothing is sent until execute is called. The
 * worker turns exceptions into status codes and parses the body as JSON when it can. At delivery
 * it checks whether the calling activity has finished.
 */
package com.zentero.framework.net.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form requests (POST, the only method callers use) on a background thread, their replies handed
 * to a Callback on the UI thread.
 */
public class HttpHelper {

	public enum HttpMethod {
		GET, POST
	}

	public interface Callback {
		/**
		 * statusCode: 1 a reply (obj its JSON, or null when it is none), 2 I/O error, 3 timeout,
		 * 4 null pointer, 5 other error, -1 the screen that asked has finished.
		 */
		void onResult(int statusCode, JSONObject obj);
	}

	/**
	 * A cached pool creates threads as needed and reuses idle ones, so tasks start at once rather
	 * than queueing behind each other.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static class Task {
		private final Runnable job;

		Task(Runnable job) {
			this.job = job;
		}

		public void execute() {
			POOL.execute(job);
		}
	}

	public Task createTask(final Context context, final HttpMethod method, final String url,
			final Map<String, String> params, final Map<String, String> headers, final Callback callback,
			final boolean callbackOnMainThread, final int connectTimeout, final int readTimeout) {
		return new Task(() -> {
			int status = 1;
			JSONObject obj = null;
			try {
				String body = post(url, params, connectTimeout, readTimeout);
				// A reply that is not JSON keeps status 1 with a null object.
				try {
					obj = new JSONObject(body);
				} catch (JSONException notJson) {
				}
			} catch (SocketTimeoutException e) {
				// SocketTimeoutException is an IOException, so it has to be caught first or
				// timeouts would report 2.
				status = 3;
			} catch (IOException e) {
				status = 2;
			} catch (NullPointerException e) {
				status = 4;
			} catch (Exception e) {
				status = 5;
			}
			final int code = status;
			final JSONObject json = obj;
			// The finished check runs on the main thread at delivery, so a screen closed during
			// the request gets -1 in place of the real code.
			new Handler(Looper.getMainLooper()).post(() -> callback.onResult(finished(context) ? -1 : code, json));
		});
	}

	private static boolean finished(Context context) {
		return context instanceof Activity
				&& (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
	}

	private static String post(String url, Map<String, String> params, int connectTimeout, int readTimeout)
			throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(connectTimeout);
		c.setReadTimeout(readTimeout);
		try {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			// Any status outside 2xx, e.g. 404 (404 / 100 = 4), becomes an IOException and so
			// reports status 2.
			if (c.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + c.getResponseCode() + " from " + url);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
			}
			return body.toString("UTF-8");
		} finally {
			// Disconnect runs even when writing or reading throws.
			c.disconnect();
		}
	}
}
