package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zentero.qcoinpay.main.PayAct;

import java.lang.ref.WeakReference;

/**
 * The Q-coin pay screen. Start it for a result with the String extras "token", "seckey" and
 * "basefolder_load"; it answers 100 with "pay_order_id" after a purchase, 200 after an exit, each
 * with "pay_state".
 */
public class QcoinActivity extends Activity {

	private static WeakReference<QcoinActivity> current;
	private ActView actView;

	/** Finishes the running pay screen, which then hands back the result it has set. */
	public static void exitPay() {
		QcoinActivity activity = current == null ? null : current.get();
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = new WeakReference<>(this);
		actView = new PayAct(this);
		actView.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		actView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		actView.onPause();
	}

	@Override
	protected void onDestroy() {
		actView.onDestroy();
		if (current != null && current.get() == this) {
			current = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		actView.onFinish();
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return actView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		actView.onConfigurationChanged(newConfig);
	}

	/** The set-password result comes from the mobile pay client, another app: the receiver is exported. */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
		}
		return super.registerReceiver(receiver, filter);
	}
}
