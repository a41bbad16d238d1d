/*
 * Drives QcoinActivity against the order routes that QcoinRoutes registers on StandInServer. setUp
 * adds order "tok" with key "key", and tests set its fields (pwd, paid, phone, needMobilePwd)
 * before start launches the activity with token and seckey extras. Views are found by their shown
 * text or hint; await alternates main-looper time with real sleeps so background network work can
 * finish. Dialogs are confirmed through their positive button. A paid exit is result 100 with
 * pay_order_id, and every other exit is 200 with pay_state 800. The last two tests call PayUtils
 * directly.
 */
package com.zentero.qcoinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsMessage;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zentero.qcoinpay.main.PayAct;
import com.zentero.qcoinpay.utils.PayUtils;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.QcoinRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QcoinActivityTest {
	/**
	 * The server-side order the tests change and read back after the activity has acted on it.
	 */
	private QcoinRoutes.Order order;
	private QcoinActivity activity;

	@Before
	public void setUp() throws Exception {
		QcoinRoutes.register();
		order = QcoinRoutes.addOrder("tok", "key");
	}

	private void start(String token, String secKey) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QcoinActivity.class)
				.putExtra("token", token).putExtra("seckey", secKey).putExtra("basefolder_load", "");
		activity = Robolectric.buildActivity(QcoinActivity.class, intent).setup().get();
	}

	private static void await(BooleanSupplier done) {
		// Up to 300 rounds of 50 ms looper time plus 20 ms of real sleep, about 6 s of wall time,
		// before the final assert fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** The shown view whose text or hint is label, or null. */
	private View find(String label) {
		return find(activity.getWindow().getDecorView(), label);
	}

	private static View find(View view, String label) {
		// Only shown TextViews match; the hint goes through String.valueOf, so a null hint becomes
		// the text "null".
		if (view instanceof TextView && view.isShown() && (label.equals(((TextView) view).getText().toString())
				|| label.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void click(String label) {
		// Waits first, because the view may appear only after a server reply.
		await(() -> find(label) != null);
		find(label).performClick();
	}

	private void type(String hint, String text) {
		((TextView) find(hint)).setText(text);
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog exists or the latest one was dismissed, so await keeps polling until
		// the expected message is on screen.
		return dialog == null || !dialog.isShowing() ? null
				: ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void awaitDialogAndConfirm(String message) {
		await(() -> message.equals(dialogMessage()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's handler may post work; idle runs it before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertExited(int resultCode) {
		assertTrue(activity.isFinishing());
		assertEquals(resultCode, shadowOf(activity).getResultCode());
		// Every non-paid exit checked here carries pay_state 800.
		assertEquals(800, shadowOf(activity).getResultIntent().getIntExtra("pay_state", 0));
	}

	private void assertPaid() {
		await(activity::isFinishing);
		assertEquals(100, shadowOf(activity).getResultCode());
		// The merchant order id expected for token tok.
		assertEquals("mer-tok", shadowOf(activity).getResultIntent().getStringExtra("pay_order_id"));
	}

	/** Back, once the panel's refresh after resume or a closed page (200 ms) is over. */
	private void back() {
		// 300 ms of looper time covers the 200 ms refresh with margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loadsOrderAndShowsQcoinPayForm() {
		order.pwd = "123456";
		start("tok", "key");
		await(() -> find("pay") != null);
		// With a password already on the order, the pay form shows and the set-password entry does
		// not.
		assertNull(find("set_pwd"));
	}

	@Test
	public void failedOrderLoadShowsErrorAndExits200() throws Exception {
		start("tok", "other-key"); // the server refuses the request's sign
		// A request signed with the wrong key is refused by the server, whose message shows in a
		// dialog; confirming it exits with 200.
		awaitDialogAndConfirm("bad sign");
		assertExited(200);

		// An order whose only pay type is MOBILE_CARD ends with error_nosupport.
		QcoinRoutes.addOrder("card", "key").payTypes = "MOBILE_CARD";
		start("card", "key");
		awaitDialogAndConfirm("error_nosupport");

		byte[] badRecord = ("{\"result_code\":\"0000\",\"result_msg\":\"\",\"record\":"
				+ "{\"pay_types\":\"MOBILE_QCOIN\",\"sign\":\"0\"}}").getBytes("UTF-8");
		// A record whose sign does not verify gives dialog_vertify_failed; a 500 reply with an
		// empty body gives net_io.
		StandInServer.route("/qcoin/order", ex -> StandInServer.reply(ex, 200, "application/json", badRecord));
		start("tok", "key");
		awaitDialogAndConfirm("dialog_vertify_failed");

		StandInServer.route("/qcoin/order", ex -> StandInServer.reply(ex, 500, "text/plain", new byte[0]));
		start("tok", "key");
		awaitDialogAndConfirm("net_io");
		assertExited(200);
	}

	@Test
	public void paidOrderReturns100WithOrderId() {
		order.pwd = "123456";
		order.paid = true;
		start("tok", "key");
		await(() -> find("pay") != null);
		type("pwd", "123456");
		click("pay");
		assertPaid();
	}

	@Test
	public void wrongPasswordStaysUnpaidExits200() {
		order.pwd = "123456";
		start("tok", "key");
		await(() -> find("pay") != null);
		type("pwd", "654321");
		click("pay");
		// A wrong password leaves the activity open for another try; the right password on an
		// unpaid order then ends with unpaid and exit 200.
		awaitDialogAndConfirm("wrong password");
		assertFalse(activity.isFinishing());

		type("pwd", "123456");
		click("pay");
		awaitDialogAndConfirm("unpaid");
		assertExited(200);
	}

	@Test
	public void setsPayPasswordThenShowsPayForm() {
		start("tok", "key");
		click("set_pwd");
		type("pwd", "246810");
		type("re_pwd", "246810");
		type("answer", "Town");
		click("submit");
		await(() -> "msg_setpwd_success".equals(ShadowToast.getTextOfLatestToast()));
		await(() -> find("pay") != null);
		// The new password and the question are both stored on the server order, the question as
		// "1".
		assertEquals("246810", order.pwd);
		assertEquals("1", order.question);
	}

	/** The mobile pay client is another app: the test plays it by answering its reply action. */
	private void clientAnswers(int setState) {
		// The activity starts the client by intent action; the test replies with a broadcast to
		// the intent's caller_action carrying set_state.
		Intent client = shadowOf(activity).getNextStartedActivity();
		assertEquals(QcoinUtil.ACTION_SET_MOBILE_PWD, client.getAction());
		activity.sendBroadcast(new Intent(client.getStringExtra("caller_action")).putExtra("set_state", setState));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setsPayPasswordInTheMobilePayClientThenPays() {
		order.needMobilePwd = true;
		order.paid = true;
		start("tok", "key");
		click("set_mobile_pwd");
		// set_state 500 shows the failure toast and keeps the form; 300, sent once the client has
		// set a password on the server, leads to the pay form.
		clientAnswers(500);
		assertEquals("set_mobile_pwd_fail_toast", ShadowToast.getTextOfLatestToast());
		click("set_mobile_pwd");
		order.pwd = "112233"; // set by the client at the pay server
		clientAnswers(300);
		await(() -> find("pay") != null);
		type("pwd", "112233");
		click("pay");
		assertPaid();
	}

	@Test
	public void resetsPasswordWithSmsCodeThenPays() {
		order.pwd = "forgotten";
		order.phone = "13800000000";
		order.paid = true;
		start("tok", "key");
		click("forgot_pwd");
		click("get_code");
		await(() -> "request_sms_success".equals(ShadowToast.getTextOfLatestToast()));

		// getSubmitPdu encodes the message without a service centre; the extra leading zero byte
		// stands for the empty service-centre length that received PDUs begin with.
		SmsMessage.SubmitPdu pdu = SmsMessage.getSubmitPdu(null, "10690000", "Order 20240101: code " + order.smsCode, false);
		byte[] withCenter = new byte[pdu.encodedMessage.length + 1];
		System.arraycopy(pdu.encodedMessage, 0, withCenter, 1, pdu.encodedMessage.length);
		activity.sendBroadcast(new Intent(PayAct.RECEIVE_MESSAGE).putExtra("pdus", new Object[] {withCenter}));
		String code = order.smsCode;
		// The parsed code is filled into a shown view, so waiting for its text proves the
		// broadcast was read.
		await(() -> find(code) != null);

		type("new_pwd", "135790");
		click("submit");
		// Submitting the new password on a paid order pays it and stores the new password.
		assertPaid();
		assertEquals("135790", order.pwd);
	}

	@Test
	public void backClosesSubPageElseConfirmedExitReturns200() {
		order.pwd = "123456";
		start("tok", "key");
		click("forgot_pwd");
		await(() -> find("get_code") != null);
		// The first back closes the forgot-password page and returns to the pay form; the second
		// asks dialog_exit, and confirming exits with 200.
		back();
		await(() -> find("pay") != null);
		assertNull(find("get_code"));

		back();
		awaitDialogAndConfirm("dialog_exit");
		assertExited(200);
	}

	/**
	 * Map.of has no fixed iteration order, so a matching hash shows the keys are sorted before
	 * joining.
	 */
	@Test
	public void signIsMd5OfSortedPairsAndKey() {
		// md5("a=1&b=2&c=x y" + "key")
		assertEquals("ff6ca7549b4e05fcbb11ce0916f0ff13",
				PayUtils.getSign(Map.of("b", "2", "c", "x y", "a", "1"), "key"));
	}

	@Test
	public void smsParserTakesFirstLoneRunOfTheGivenLength() {
		// A length of 6 picks "123456" past the earlier 8-digit run, -1 takes the first run
		// "12345678", 0 gives "4321", a 5-digit run asked for as 6 gives null, and null text gives
		// null.
		assertEquals("123456", PayUtils.SmsParser.parseCode(null, "Order 12345678, code 123456.", 6));
		assertEquals("12345678", PayUtils.SmsParser.parseCode(null, "Order 12345678, code 123456.", -1));
		assertEquals("4321", PayUtils.SmsParser.parseCode(null, "No 123456789 then 4321", 0));
		assertNull(PayUtils.SmsParser.parseCode(null, "code 12345", 6));
		assertNull(PayUtils.SmsParser.parseCode(null, null, 6));
	}
}
