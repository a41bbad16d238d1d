/*
 * Runs FenteNix pay flows end to end under Robolectric against the routes FentenixPayRoutes
 * installs. Each outcome is read as the "code|sign|msg" string the pay callback records. A pay
 * either answers at once or starts WebActivity; in the second case redirect opens that activity
 * and feeds its WebViewClient the URL that ends the page. HttpReqTask's static hostIndex is set by
 * reflection to choose which host a request starts from.
 */
package com.fentenix.alpha.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.fentenix.alpha.interfaces.bean.cashier.CashierPricing;
import com.fentenix.alpha.interfaces.callback.QueryResultCallback;
import com.fentenix.alpha.interfaces.network.HttpReqTask;
import com.fentenix.alpha.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.alpha.interfaces.task.QueryPayResult;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.FentenixPayRoutes;

/** Pays through FenteNix against the stand-in pay server (api1.example does not resolve). */
@RunWith(RobolectricTestRunner.class)
public class FenteNixPayTest {
	private final List<String> results = new ArrayList<>();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		FentenixPayRoutes.install();
		// The field is static, so each test is reset to host 1 in case an earlier test moved it.
		hostIndex(1);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FenteNix.init(activity, "app-1", "");
	}

	/**
	 * Reflection reaches the private static field, and the null receiver in getInt and setInt
	 * works because the field is static.
	 */
	private static Field hostIndex() throws Exception {
		Field f = HttpReqTask.class.getDeclaredField("hostIndex");
		f.setAccessible(true);
		return f;
	}

	private static void hostIndex(int index) throws Exception {
		hostIndex().setInt(null, index);
	}

	/**
	 * Polls up to 1000 times with 10 ms sleeps, about 10 seconds. Each turn idles the main looper
	 * so that callbacks posted there run. The test fails if the condition never holds.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Starts a pay and waits for its result or for the pay page to open. */
	private void pay(String transId) throws InterruptedException {
		// Flattens each result, so a success with sign s reads "0|s|" and a failure reads
		// "3||msg".
		FenteNix.startPay(activity, transId, 0, (code, sign, msg) -> results.add(code + "|" + sign + "|" + msg));
		// Stops on either outcome, because a pay that needs the web page gives no result until a
		// redirect is played.
		await(() -> !results.isEmpty() || shadowOf(activity).peekNextStartedActivity() != null);
	}

	/** Opens the pay page the hub started and plays its redirect to url. */
	private void redirect(String url) {
		// Builds the activity from the intent the test activity started, taking that intent off
		// the started queue.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		// The WebView is the first child of the first child of the content frame.
		ViewGroup container = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		WebView view = (WebView) container.getChildAt(0);
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://api2.example/fentenix/page"));
		// Calls shouldOverrideUrlLoading as a page navigation would; the SUCCESS or CANCEL path
		// decides the outcome.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	private String result() throws InterruptedException {
		await(() -> !results.isEmpty());
		// Takes the oldest result, so several pays in one test are read in order.
		return results.remove(0);
	}

	@Test
	public void paidOrderGivesTheSign() throws Exception {
		pay("p1");
		// The order's TT is "TT-" followed by the trans id, held in CashierPricing.
		assertEquals("TT-p1", CashierPricing.getInstance().getTT());
		// The order is marked paid before the redirect, so the check after the page finds it paid
		// and returns its sign.
		FentenixPayRoutes.markPaid("p1");
		redirect("http://127.0.0.1/fentenix/SUCCESS");
		assertEquals("0|" + FentenixPayRoutes.sign("p1") + "|", result());
	}

	@Test
	public void unpaidOrderFailsWithTheServersMessage() throws Exception {
		pay("p2");
		redirect("http://127.0.0.1/fentenix/SUCCESS");
		assertEquals("3||order not paid", result());
	}

	@Test
	public void cancelledPageThenOrderAlreadyMadeIsQueried() throws Exception {
		pay("p3");
		redirect("http://127.0.0.1/fentenix/CANCEL");
		// A cancelled page gives code 2 with an empty sign and an empty message.
		assertEquals("2||", result());
		pay("p3"); // 5513: the order exists, its result is queried by the last order's TT
		assertEquals("3||order not paid", result());
		FentenixPayRoutes.markPaid("p3");
		// The same trans id, now paid, returns code 0 with its sign.
		pay("p3");
		assertEquals("0|" + FentenixPayRoutes.sign("p3") + "|", result());
	}

	@Test
	public void refusedOrderFailsAndHostsFallBack() throws Exception {
		// Starting on host 0, a refused order leaves hostIndex at 1 afterwards.
		hostIndex(0);
		pay("");
		assertEquals("3||TransID missing", result());
		assertEquals(1, hostIndex().getInt(null));
		hostIndex(3); // past the third host only api1 is left, and it does not resolve
		pay("");
		assertEquals("3||网络异常，请稍后重试(-1)", result());
	}

	@Test
	public void orderThatTheWebPageCannotTakeFails() throws Exception {
		// Replaces the /v4/dpay reply with Invoke "APP" and an empty PayParam object, which the
		// web flow cannot take.
		FentenixPayRoutes.api("/v4/dpay", req -> new JSONObject().put("Code", 0).put("PayParam", "{}").put("Invoke", "APP"));
		pay("p6");
		assertEquals("3||支付通道维护中，请使用其他方式支付", result());
	}

	@Test
	public void noNetworkFailsBeforeSending() throws Exception {
		// With no active network the pay fails with -2 before any request is sent.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		pay("p4");
		assertEquals("3||网络连接失败，请检查网络(-2)", result());
	}

	@Test
	public void replyWithoutCodeIsRetriedTwiceThenFails() throws Exception {
		// Counts requests: a reply without Code is sent once and retried twice, three hits in all,
		// and then the pay fails with -1.
		AtomicInteger hits = new AtomicInteger();
		FentenixPayRoutes.api("/v4/dpay", req -> {
			hits.incrementAndGet();
			return new JSONObject();
		});
		pay("p5");
		assertEquals("3||网络异常，请稍后重试(-1)", result());
		assertEquals(3, hits.get());
	}

	@Test
	public void queryOfUnknownOrderFailsAndPayReportArrives() throws Exception {
		// Queries a TT the server does not know; only onFail is expected.
		new QueryPayResult(activity).queryResult("TT-none", "", new QueryResultCallback() {
			public void onCancelQuery() {
				results.add("cancel");
			}

			public void onFail(QueryRsp rsp) {
				results.add("fail " + rsp.getErrMsg());
			}

			public void onSuccess(QueryRsp rsp) {
				results.add("success");
			}
		});
		assertEquals("fail order not found", result());
		// payReport gives no callback, so the test waits until the routes have recorded the id.
		HttpReqTask.getInstance().payReport("lw-1");
		await(() -> FentenixPayRoutes.reports.contains("lw-1"));
	}
}
