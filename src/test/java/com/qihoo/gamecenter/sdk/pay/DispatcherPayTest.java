/*
 * Checks DispatcherPay's rules as reached through Matrix. setUp clears SdkInfo, the login-called
 * flag and DispatcherPay's remembered activity, then hands Matrix a fresh game activity. invoke
 * sends a function code with is_in_sdk_call set, collects any callback strings in results, and
 * builds the ContainerActivity that the call started. The tests assert which hosts finish and
 * which answers arrive.
 */
package com.qihoo.gamecenter.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DispatcherPay's rules, reached through Matrix as the game and the plug-in host reach them. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherPayTest {
	/**
	 * Every answer from any call, in arrival order; the tests read it by index.
	 */
	private final List<String> results = new ArrayList<>();
	private Activity game;

	@Before
	public void setUp() {
		SdkInfo.clear();
		SdkInfo.setLoginCalled(false);
		DispatcherPay.clearActivity();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Matrix.setActivity(game, null, false);
	}

	private ContainerActivity invoke(int functionCode) {
		Intent intent = new Intent();
		intent.putExtra("function_code", functionCode);
		intent.putExtra("is_in_sdk_call", true);
		Matrix.invokeActivity(game, intent, results::add);
		// The started intent is read from the game's shadow, since invokeActivity was given the
		// game as its context.
		return Robolectric.buildActivity(ContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aSecondRequestForAnOpenScreenIsDropped() {
		// The first host for code 2050 stays open, a second request for it is finished at once,
		// and neither sends an answer.
		ContainerActivity first = invoke(2050);
		ContainerActivity second = invoke(2050);
		assertFalse(first.isFinishing());
		assertTrue(second.isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void anUnknownCodeClosesItsHostWithoutAnswer() {
		// Code 9999 finishes its host and leaves results empty.
		assertTrue(invoke(9999).isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void theLoginGateNeedsTheLoginCallAndAQt() {
		Intent query = new Intent();
		query.putExtra("function_code", 2052);
		query.putExtra("qihoo_user_id", "42");
		// The same query runs three times while the state grows: no login call, then a login call
		// without cookies, then cookies "Q=a" and "T=b"; results gets one answer per step, in that
		// order.
		Matrix.execute(game, query, results::add);
		SdkInfo.setLoginCalled(true);
		Matrix.execute(game, query, results::add);
		SdkInfo.saveCookies(new String[] {"Q=a", "T=b"});
		Matrix.execute(game, query, results::add);
		// The answer doubles as the failure message, so a mismatch shows the whole text.
		assertTrue(results.get(0), results.get(0).contains("尚未调用登录接口"));
		assertTrue(results.get(1), results.get(1).contains("SDK无登录状态QT"));
		assertEquals("{\"error_code\":0,\"content\":{\"ret\":[{\"status\":0}]}}", results.get(2));
	}
}
