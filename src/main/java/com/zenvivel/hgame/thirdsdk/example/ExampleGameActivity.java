/*
 * Hosts the SDK in a bare activity whose only view is a text log, keeping one HGameThirdSDKImpl
 * built from this activity and an empty JSON object string. Every Android lifecycle and result
 * event is forwarded to that SDK. On the way up the activity's super call runs first; on the way
 * down (pause, stop, destroy) the SDK hears the event first. The chain ends when a pay outcome
 * calls exitApplication and onExit finishes the activity.
 */
package com.zenvivel.hgame.thirdsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.qihoo.sdkplugging.host.ApkPluggingManager;
import com.zenvivel.hgame.thirdsdk.HGameResultCallback;
import com.zenvivel.hgame.thirdsdk.HGameThirdSDKImpl;

/**
 * An example game: drives HGameThirdSDKImpl through init, login, role report, pay and exit, each
 * step started by the callback before it, and prints every callback it gets. After login it also
 * plays a loaded pay plug-in (1,31), which asks the host through ApkPluggingManager whether the
 * user is logged in (20004).
 */
public class ExampleGameActivity extends Activity implements HGameResultCallback {
	private HGameThirdSDKImpl sdk;
	private TextView log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log = new TextView(this);
		setContentView(log);
		// This activity is also the HGameResultCallback, so each callback below starts the next
		// step; initInApplication runs before init.
		sdk = new HGameThirdSDKImpl(this, this, "{}");
		sdk.initInApplication(getApplication());
		sdk.init();
	}

	/**
	 * Writes each line twice, to standard output with a prefix and to the on-screen TextView. It
	 * therefore depends on onCreate having set log first.
	 */
	private void print(String line) {
		System.out.println("[example game] " + line);
		log.append(line + "\n");
	}

	@Override
	public void onInitSuccess() {
		print("onInitSuccess");
		sdk.login();
	}

	@Override
	public void onInitFail() {
		print("onInitFail");
	}

	@Override
	public void onLoginSuccess(HGameThirdSDKImpl.PTLoginData loginData) {
		print("onLoginSuccess " + loginData.toUrl());
		ApkPluggingManager plugging = ApkPluggingManager.getInstance();
		// The handler only prints what the host sends to slot (1,31) and answers null.
		plugging.registerPlugin(1, 31, (main, sub, command, param) -> {
			print("plug-in got command " + command + " " + param);
			return null;
		});
		// The value the host returns for command 20004 is printed as it is.
		print("plug-in asks 20004 (logged in?): " + plugging.sendCommandToHost(1, 31, 20004, null));
		sdk.reportRoleInfo("{\"type\":0,\"serverid\":\"1\",\"servername\":\"S1\",\"roleid\":\"r1\",\"rolename\":\"Hero\",\"rolelevel\":3}");
		// Every pay field, amount and counts included, is sent as a JSON string.
		sdk.pay("{\"user_id\":\"r1\",\"user_name\":\"Hero\",\"app_order_id\":\"example-order-1\",\"amount\":\"600\","
				+ "\"product_name\":\"60 gems\",\"product_id\":\"gems60\",\"product_count\":\"1\",\"exchange_rate\":\"10\","
				+ "\"server_id\":\"1\",\"server_name\":\"S1\",\"app_name\":\"Example\"}");
	}

	@Override
	public void onLoginFail() {
		print("onLoginFail");
	}

	@Override
	public void onLoginCancel() {
		print("onLoginCancel");
	}

	@Override
	public void onRelogin() {
		print("onRelogin");
	}

	@Override
	public void onPaySuccess() {
		print("onPaySuccess");
		// Success, failure and cancel all end the example by asking the SDK to exit.
		sdk.exitApplication();
	}

	@Override
	public void onPayFail() {
		print("onPayFail");
		sdk.exitApplication();
	}

	@Override
	public void onPayCancel() {
		print("onPayCancel");
		sdk.exitApplication();
	}

	@Override
	public void onExit() {
		print("onExit");
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume();
	}

	@Override
	protected void onPause() {
		// Teardown events reach the SDK before the activity's own teardown, the reverse of the
		// start-side order.
		sdk.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		sdk.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		sdk.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}
}
