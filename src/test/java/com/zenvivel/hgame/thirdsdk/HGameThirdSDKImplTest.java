/*
 * Runs the game's jobs through HGameThirdSDKImpl on a fresh game activity. setUp clears SdkInfo,
 * the login flag and DispatcherPay, builds a recording proxy for HGameResultCallback and inits the
 * SDK, so events[0] is already onInitSuccess. Each job starts a ContainerActivity that runStarted
 * builds and lets run. Every result lands in events as the callback name, with the PTLoginData
 * token added when there is an argument. Tests check event order by index, press dialog buttons,
 * and read state from SdkInfo, LoginState and ApkPluggingManager.
 */
package com.zenvivel.hgame.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.common.check.SdkStateChecker;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginState;
import com.qihoo.gamecenter.sdk.pay.DispatcherPay;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CoreStandIn;

/** The game's jobs, each through HGameThirdSDKImpl, Matrix, ContainerActivity and DispatcherPay. */
@RunWith(RobolectricTestRunner.class)
public class HGameThirdSDKImplTest {
	private final List<String> events = new ArrayList<>();
	private Activity game;
	private HGameThirdSDKImpl sdk;
	private HGameResultCallback recorder;

	@Before
	public void setUp() {
		SdkInfo.clear();
		SdkInfo.setLoginCalled(false);
		DispatcherPay.clearActivity();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		recorder = (HGameResultCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HGameResultCallback.class}, (proxy, method, args) -> {
					// Callbacks with no arguments get null args and record only their name, e.g.
					// "onPayFail"; otherwise the first argument's token follows a colon, as in
					// "onLoginSuccess:" plus the token.
					events.add(method.getName() + (args == null ? "" : ":" + ((HGameThirdSDKImpl.PTLoginData) args[0]).token));
					return null;
				});
		sdk = new HGameThirdSDKImpl(game, recorder, "{}");
		sdk.init();
	}

	/** Runs the host activity the SDK asked for, as the system would. */
	private ContainerActivity runStarted() {
		Intent intent = shadowOf(game).getNextStartedActivity();
		ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		// Lets the host's posted work finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	private void tap(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login() {
		sdk.login();
		runStarted();
	}

	private String payJson(String order) {
		// Amount 100, one product and exchange rate 10; only the order id varies.
		return "{\"app_order_id\":\"" + order + "\",\"amount\":\"100\",\"product_count\":\"1\",\"exchange_rate\":\"10\"}";
	}

	@Test
	public void initReportsSuccessAndDestroyReleasesTheSdk() {
		assertEquals(Arrays.asList("onInitSuccess"), events);
		// init registers the game as the work activity; onDestroy clears it and SdkStateChecker
		// reports not ready.
		assertSame(game, ApkPluggingManager.getInstance().getWorkActivity());
		sdk.onDestroy();
		assertNull(ApkPluggingManager.getInstance().getWorkActivity());
		assertFalse(SdkStateChecker.isReady(game));
	}

	@Test
	public void splashDestroyedAfterMainStartsLeavesTheMainsSdkWorking() {
		// A second SDK on main is started and resumed before the splash SDK is stopped and
		// destroyed; events[2] is main's login because both inits recorded onInitSuccess first.
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		HGameThirdSDKImpl mainSdk = new HGameThirdSDKImpl(main, recorder, "{}");
		mainSdk.init();
		mainSdk.onStart();
		mainSdk.onResume();
		sdk.onStop();
		sdk.onDestroy();
		mainSdk.login();
		Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onLoginSuccess:" + LoginState.getAccessToken(), events.get(2));
	}

	@Test
	public void loginSignsInAndHandsTheTokenToTheGame() {
		login();
		assertEquals("onLoginSuccess:" + LoginState.getAccessToken(), events.get(1));
		// Login leaves a non-empty QT and CoreStandIn.QID as the user id.
		assertFalse(LoginState.getQt().isEmpty());
		assertEquals(CoreStandIn.QID, SdkInfo.getUserId());
	}

	@Test
	public void reloginCancelledInTheChooserFailsTheLogin() {
		sdk.relogin();
		runStarted();
		// Cancelling the account chooser reports onLoginFail.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onLoginFail", events.get(1));
	}

	@Test
	public void payIsUnpaidUntilTheBillingStandInIsMarkedPaid() {
		login();
		sdk.pay(payJson("order-unpaid"));
		runStarted();
		// Index 2 follows init and login; the unpaid order fails, and the order marked paid
		// succeeds at index 3.
		assertEquals("onPayFail", events.get(2));
		CoreStandIn.markPaid("order-paid");
		sdk.pay(payJson("order-paid"));
		runStarted();
		assertEquals("onPaySuccess", events.get(3));
	}

	@Test
	public void payBeforeLoginFailsAtTheLoginGate() {
		sdk.pay(payJson("order-early"));
		// Without login the host finishes at once and the game gets onPayFail.
		assertTrue(runStarted().isFinishing());
		assertEquals("onPayFail", events.get(1));
	}

	@Test
	public void exitDialogQuitEndsTheGame() {
		sdk.exitApplication();
		runStarted();
		// The positive button quits and reports onExit.
		tap(AlertDialog.BUTTON_POSITIVE);
		assertEquals("onExit", events.get(1));
	}

	@Test
	public void exitDialogSwitchAccountAsksTheGameToLogInAgain() {
		sdk.exitApplication();
		runStarted();
		tap(AlertDialog.BUTTON_NEUTRAL);
		// The neutral button starts another host with function code 258 and reports nothing to the
		// game, so events still holds only the init entry.
		assertEquals(258, shadowOf(game).getNextStartedActivity().getIntExtra("function_code", 0));
		assertEquals(1, events.size());
	}

	@Test
	public void roleReportReachesTheStatisticsService() {
		sdk.reportRoleInfo("{\"type\":1,\"roleid\":\"r9\",\"rolelevel\":4}");
		List<Map<String, String>> stats = CoreStandIn.statEvents();
		Map<String, String> event = stats.get(stats.size() - 1);
		assertEquals("createRole", event.get("type"));
		assertEquals("r9", event.get("roleid"));
		assertEquals("4", event.get("rolelevel"));
		// zoneid, absent from the input, reaches the statistics event as an empty string.
		assertEquals("", event.get("zoneid"));
	}
}
