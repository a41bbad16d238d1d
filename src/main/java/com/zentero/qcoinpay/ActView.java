package com.zentero.qcoinpay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

/** A screen that QcoinActivity hosts: it hands on each of its lifecycle, key and configuration calls. */
public interface ActView {

	void onCreate(Bundle savedInstanceState);

	void onResume();

	void onPause();

	void onDestroy();

	void onFinish();

	boolean onKeyDown(int keyCode, KeyEvent event);

	void onConfigurationChanged(Configuration newConfig);

	ViewGroup getRootViewGroup();
}
