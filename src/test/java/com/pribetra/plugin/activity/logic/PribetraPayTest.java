/*
 * Drives PribetraPlugin.pay, which starts LogicHyNotityActivity for a result, and checks the
 * result code and EXTRA_MESSAGE that activity finishes with. Order requests go to the routes
 * PribetraRoutes registers, and PayTask.markPaid decides whether paying an order's info succeeds.
 * LogicHandler is also fed messages directly to cover each resultStatus the pay can return.
 */
package com.pribetra.plugin.activity.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.alipay.sdk.app.PayTask;
import com.pribetra.plugin.api.PribetraPlugin;
import com.pribetra.plugin.util.MessageFactory;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import standin.PribetraRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PribetraPayTest {
	private Activity host;

	@Before
	public void setUp() throws Exception {
		PribetraRoutes.register();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Expects the request for a result to carry the plug-in's REQUEST_CODE, then builds the pay
	 * activity from its intent as the system would.
	 */
	private LogicHyNotityActivity pay(String params) {
		PribetraPlugin.pay(host, params);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(PribetraPlugin.REQUEST_CODE, started.requestCode);
		return Robolectric.buildActivity(LogicHyNotityActivity.class, started.intent).setup().get();
	}

	/**
	 * Polls up to 300 times every 50 ms, about 15 seconds, running main-looper work between
	 * checks.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String message(Activity activity) {
		return shadowOf(activity).getResultIntent().getStringExtra(LogicHyNotityActivity.EXTRA_MESSAGE);
	}

	@Test
	public void markedOrderEndsPaid() throws Exception {
		PayTask.markPaid(PribetraRoutes.orderInfo("tok-paid"));
		// Params are a comma list of token, agent, bill id and pay type; "tok-paid" was marked, so
		// it ends RESULT_OK with status 9000.
		LogicHyNotityActivity activity = pay("tok-paid,agent,bill,30");
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(message(activity).startsWith("resultStatus={9000}"));
	}

	@Test
	public void unmarkedOrderEndsUnpaidAndStatusShowsWhileWaiting() throws Exception {
		// The latch holds the order route for up to 20 seconds, so the waiting status can be seen
		// before the order returns.
		CountDownLatch release = new CountDownLatch(1);
		StandInServer.route("/pribetra/order", exchange -> {
			try {
				release.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			PribetraRoutes.order(exchange);
		});
		LogicHyNotityActivity activity = pay("tok-unpaid,agent,bill,30");
		// The status view starts hidden and becomes visible while the order is still being
		// fetched.
		assertEquals(View.GONE, activity.widget.getVisibility());
		await(() -> activity.widget.getVisibility() == View.VISIBLE);
		assertEquals("正在获取订单…", ((TextView) activity.widget).getText().toString());
		release.countDown();
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void orderRefusedEndsFailedWithMessage() throws Exception {
		// An empty token gets the order refused, ending RESULT_FAILED with the same text as both
		// message and toast.
		LogicHyNotityActivity activity = pay(",agent,bill,30");
		await(activity::isFinishing);
		assertEquals(LogicHyNotityActivity.RESULT_FAILED, shadowOf(activity).getResultCode());
		assertEquals("获取订单失败", message(activity));
		assertEquals("获取订单失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void malformedCallStartsNothing() {
		// Three malformed calls: no activity, only three fields, and no params. None of them
		// starts an activity.
		PribetraPlugin.pay(null, "t,a,b,30");
		PribetraPlugin.pay(host, "t,a,b");
		PribetraPlugin.pay(host, null);
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	private static Activity handle(int what, String text) {
		// Built without setup, so only the handler's result and finish calls are exercised.
		LogicHyNotityActivity activity = Robolectric.buildActivity(LogicHyNotityActivity.class).get();
		new LogicHandler(activity).handleMessage(MessageFactory.createMessage(what, text));
		return activity;
	}

	@Test
	public void handlerEndsEachOutcome() {
		// What 4121 carries an error text that ends the activity as failed and shows a toast; 4128
		// carries a pay result.
		Activity error = handle(4121, "请检查商户端插件是否完整");
		assertEquals(LogicHyNotityActivity.RESULT_FAILED, shadowOf(error).getResultCode());
		assertEquals("请检查商户端插件是否完整", message(error));
		assertEquals("请检查商户端插件是否完整", ShadowToast.getTextOfLatestToast());

		// Status 8000 and 6004 map to RESULT_PENDING, 6001 maps to canceled, and 4000 or a missing
		// status map to failed. In every row the raw string is passed back as the message.
		Object[][] cases = { { "resultStatus={8000};memo={};result={}", LogicHyNotityActivity.RESULT_PENDING },
				{ "resultStatus={6004};memo={};result={}", LogicHyNotityActivity.RESULT_PENDING },
				{ "resultStatus={6001};memo={};result={}", Activity.RESULT_CANCELED },
				{ "resultStatus={4000};memo={};result={}", LogicHyNotityActivity.RESULT_FAILED },
				{ "memo={no status}", LogicHyNotityActivity.RESULT_FAILED } };
		for (Object[] c : cases) {
			Activity activity = handle(4128, (String) c[0]);
			assertTrue(activity.isFinishing());
			// The case string is used as the assertion message, so a failing row is named.
			assertEquals((String) c[0], c[1], shadowOf(activity).getResultCode());
			assertEquals(c[0], message(activity));
		}
	}
}
