/*
 * A single shared instance; each call to run starts a new worker thread, so overlapping runs each
 * log their own report. The report is built in a fixed order (network, then DNS, then HTTP), and
 * the first failure ends it.
 */
package com.qihoo.gamecenter.sdk.common.diagnose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.utils.DebugLog;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * Checks, off the main thread, the network connection, the DNS name and the HTTP reach of the
 * SDK's server (TARGET), logs the report and then calls the callback on the main thread.
 */
public class NetDiagnoser {
	public static final String TARGET = "https://standin.example/host/ping";
	private static final NetDiagnoser instance = new NetDiagnoser();

	public static NetDiagnoser getInstance() {
		return instance;
	}

	/**
	 * The type argument is not read. A null callback still gets the diagnosis logged.
	 */
	public void run(final Context context, DiagnoseType type, final DiagnoseCallback callback) {
		new Thread(() -> {
			DebugLog.d("NetDiagnoser", diagnose(context));
			if (callback != null) {
				// The callback is posted to the main looper, so it always runs after the report is
				// logged and never on the worker thread.
				new Handler(Looper.getMainLooper()).post(callback::onFinish);
			}
		}).start();
	}

	private static String diagnose(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and having no active network both give network=false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		StringBuilder report = new StringBuilder("network=").append(info != null && info.isConnected());
		try {
			URL url = new URL(TARGET);
			// An unresolvable host throws here, so the report has no dns or http part, only
			// error=.
			report.append(" dns=").append(InetAddress.getByName(url.getHost()).getHostAddress());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// getResponseCode sends the request, and each timeout is 5000 ms.
			report.append(" http=").append(conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			// The exception's text is appended, for example "network=false
			// error=java.net.UnknownHostException: ...".
			report.append(" error=").append(e);
		}
		return report.toString();
	}
}
