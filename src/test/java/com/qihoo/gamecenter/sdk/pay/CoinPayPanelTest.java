/*
 * Drives the coin pay panel from request to answer. setUp clears DispatcherPay's remembered
 * activity, gives Matrix a fresh activity and signs in, so each test starts signed in. open sends
 * function code 1028 with an order id through Matrix.invokeActivity, keeps the callback's JSON in
 * answer, and builds the ContainerActivity that the call started. type clicks the keypad views
 * tagged with each digit and then drains the main looper, so the panel's reaction can be asserted.
 * The tests judge the outcome by the error_code in answer, the keyboard's visibility and whether
 * the panel is finishing.
 */
package com.qihoo.gamecenter.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.safepay.keyboard.TokenKeyboardView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.CoreStandIn;

/** The coin pay panel (function code 1028) as plug-ins reach it through Matrix and DispatcherPay. */
@RunWith(RobolectricTestRunner.class)
public class CoinPayPanelTest {
	private Activity panel;
	/**
	 * Last string Matrix passed to the callback; open resets it to null so a test can tell "no
	 * answer yet" from an answer left by an earlier open.
	 */
	private String answer;

	@Before
	public void setUp() {
		DispatcherPay.clearActivity();
		Matrix.setActivity(Robolectric.buildActivity(Activity.class).setup().get(), null, false);
		signIn();
	}

	private static void signIn() {
		// account[0] is saved as the qid and account[2] and account[3] as the two cookies;
		// account[1] is not used here.
		String[] account = CoreStandIn.signIn();
		SdkInfo.setLoginCalled(true);
		SdkInfo.saveQid(account[0]);
		SdkInfo.saveCookies(new String[] {account[2], account[3]});
	}

	private void open(String orderId) {
		answer = null;
		Intent intent = new Intent().putExtra("function_code", 1028).putExtra("app_order_id", orderId);
		Matrix.invokeActivity(RuntimeEnvironment.getApplication(), intent, data -> answer = data);
		// invokeActivity only asks for the panel to start, so the test builds the started intent
		// itself; getNextStartedActivity consumes it, which gives each open its own intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		panel = Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
	}

	private void type(String digits) {
		for (char digit : digits.toCharArray()) {
			// Each key is looked up by a tag equal to its digit as a one-character string, e.g.
			// '7' finds the view tagged "7".
			panel.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
		}
		// Clicks may post work to the main looper; idle runs it before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that checks the view itself before its children and returns the first
	 * match of the type, or null when none is found.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void sixDigitsPayTheOrderOnlyWhenMarkedPaid() {
		open("coin-unpaid");
		// The order was never marked paid: error_code 1, the keyboard is hidden and the panel
		// closes.
		type("135790");
		assertEquals("{\"error_code\":1}", answer);
		assertEquals(View.GONE, find(panel.getWindow().getDecorView(), TokenKeyboardView.class).getVisibility());
		assertTrue(panel.isFinishing());

		// The same six digits answer error_code 0 once the order id has been marked paid before
		// opening.
		CoreStandIn.markPaid("coin-paid");
		open("coin-paid");
		type("135790");
		assertEquals("{\"error_code\":0}", answer);
	}

	@Test
	public void closeIconAndBackCancel() {
		open("coin-cancel");
		// The first ImageView in the tree is taken as the close icon.
		find(panel.getWindow().getDecorView(), ImageView.class).performClick();
		assertEquals("{\"error_code\":-1}", answer);
		assertTrue(panel.isFinishing());
		open("coin-back");
		// Both down and up events are sent, as a real back press delivers them.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("{\"error_code\":-1}", answer);
	}

	@Test
	public void weakPinsAndRefusedTokensAskAgain() {
		CoreStandIn.markPaid("coin-retry");
		open("coin-retry");
		// Each pair is a pin and the toast expected for it; every pin here is refused and gives no
		// answer.
		String[][] cases = {{"111111", "密码不能为重复数字"}, {"123456", "密码不能为连续数字"}, {"654321", "密码不能为连续数字"}};
		for (String[] weak : cases) {
			type(weak[0]);
			assertEquals(weak[1], ShadowToast.getTextOfLatestToast());
		}
		// With SdkInfo cleared even an acceptable pin is refused with the not-logged-in toast, no
		// answer and the panel still open, so signing in again lets the same pin pay.
		SdkInfo.clear();
		type("135790");
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		assertNull(answer);
		assertTrue(!panel.isFinishing());

		signIn();
		type("135790");
		assertEquals("{\"error_code\":0}", answer);
	}
}
