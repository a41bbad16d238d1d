package com.pribetra.plugin.activity.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribetra.plugin.util.MessageFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;

/**
 * Aggregated pay screen: gets the channel's order string for the token from the aggregator's
 * server, pays it with Alipay on its own thread and ends with the outcome: RESULT_OK paid,
 * RESULT_CANCELED cancelled, RESULT_PENDING or RESULT_FAILED, the Alipay result string or the
 * error text under EXTRA_MESSAGE. A status line shows while it waits.
 */
public class LogicHyNotityActivity extends Activity {
	/** The aggregator's order address (the stand-in server in the tests). */
	static final String ORDER_URL = "https://standin.example/pribetra/order";
	public static final int RESULT_FAILED = RESULT_FIRST_USER;
	public static final int RESULT_PENDING = RESULT_FIRST_USER + 1;
	public static final String EXTRA_MESSAGE = "message";
	private static final String[] FIELDS = { "token_id", "angent_id", "agent_billid", "paytype" };

	View widget;
	private final Timer timer = new Timer();
	private LogicHandler handler;
	private volatile boolean ordered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		widget = new TextView(this);
		widget.setVisibility(View.GONE);
		setContentView(widget);
		handler = new LogicHandler(this);
		new Thread() {
			@Override
			public void run() {
				String order = fetchOrder();
				if (order == null || order.isEmpty()) {
					handler.sendMessage(MessageFactory.createMessage(4121, "获取订单失败"));
					return;
				}
				ordered = true;
				new AlipayPayRunnable(handler, LogicHyNotityActivity.this, order).run();
			}
		}.start();
		timer.schedule(new WidgetShowTask(handler), 1000);
		timer.schedule(new WidgetRetryTask(handler), 10000);
	}

	private String fetchOrder() {
		try {
			StringBuilder url = new StringBuilder(ORDER_URL);
			for (String field : FIELDS) {
				String value = getIntent().getStringExtra(field);
				url.append(url.length() == ORDER_URL.length() ? '?' : '&').append(field).append('=')
						.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				return new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))
						.readLine();
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	void updateWidget() {
		((TextView) widget).setText(ordered ? "正在等待支付结果…" : "正在获取订单…");
	}

	void end(int resultCode, String message) {
		timer.cancel();
		setResult(resultCode, new Intent().putExtra(EXTRA_MESSAGE, message));
		finish();
	}
}
