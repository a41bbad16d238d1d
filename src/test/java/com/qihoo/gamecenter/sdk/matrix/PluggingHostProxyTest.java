/*
 * Drives the host side of the plug-in bus by sending commands from slot (1,31) through
 * ApkPluggingManager. Each test checks the return value, what each fake plug-in receives, which
 * activities the game starts, and what is logged. Every test starts from a fresh game activity
 * handed to Matrix, cleared SdkInfo and LoginPluginBridge state, and the pay plug-in registered.
 * tearDown unregisters the login slot and destroys Matrix. Where a command opens a
 * ContainerActivity, runContainer plays that page so that its outcome follows.
 */
package com.qihoo.gamecenter.sdk.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.common.utils.RealNameUtils;
import com.qihoo.gamecenter.sdk.login.plugin.LoginPluginBridge;
import com.qihoo.sdkplugging.host.ApkPluggingManager;
import com.qihoo.sdkplugging.host.PluggingCommandCallback;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import standin.CoreStandIn;
import standin.HostRoutes;

/** Plays the plug-ins: the pay plug-in at (1,31) and, where a test loads it, the login plug-in at (1,30). */
@RunWith(RobolectricTestRunner.class)
public class PluggingHostProxyTest {
	private final ApkPluggingManager manager = ApkPluggingManager.getInstance();
	/**
	 * Codes that Matrix hands to the game's callback, in arrival order.
	 */
	private final List<Integer> matrixCalls = new ArrayList<>();
	private final Plugin pay = new Plugin();
	private final Plugin login = new Plugin();
	private Activity game;

	/**
	 * Keeps the last param per command in a synchronized map, since answers may arrive off the
	 * test thread, and returns null to the host.
	 */
	static class Plugin implements PluggingCommandCallback {
		final Map<Integer, Object> got = Collections.synchronizedMap(new HashMap<>());

		@Override
		public Object doPluggingCommand(Integer main, Integer sub, Integer command, Object param) {
			got.put(command, param);
			return null;
		}

		/**
		 * A page request reaches the login plug-in as a command numbered by its function code,
		 * with a list whose first element is the Intent.
		 */
		@SuppressWarnings("unchecked")
		Intent request(int functionCode) {
			return (Intent) ((List<Object>) got.get(functionCode)).get(0);
		}
	}

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Matrix.setActivity(game, (context, code, msg) -> matrixCalls.add(code), false);
		// Static login state is cleared so one test's sign-in does not carry into the next.
		SdkInfo.clear();
		LoginPluginBridge.intent = null;
		LoginPluginBridge.callback = null;
		manager.registerPlugin(1, 31, pay);
	}

	@After
	public void tearDown() {
		// The manager is a process-wide singleton, so the login slot must be freed for tests that
		// leave it empty.
		manager.unregisterPlugin(1, 30);
		Matrix.destroy(game);
	}

	private Object send(int command, Object param) {
		return manager.sendCommandToHost(1, 31, command, param);
	}

	private Intent started() {
		return shadowOf(game).getNextStartedActivity();
	}

	private static int fc(Intent intent) {
		return intent.getIntExtra("function_code", 0);
	}

	/**
	 * Setting up a ContainerActivity from the started intent plays the page the host asked for.
	 */
	private static void runContainer(Intent intent) {
		Robolectric.buildActivity(ContainerActivity.class, intent).setup();
	}

	private void loadLoginPlugin() {
		manager.registerPlugin(1, 30, login);
	}

	/**
	 * Signing in takes three saves: qid (20063), token (20066) and cookie pieces (20061). In
	 * loggedInNeedsCookieTokenAndQid, leaving out any one of them keeps 20004 false.
	 */
	private void signIn(String qid) {
		SdkInfo.clear();
		send(20063, qid);
		send(20066, "token");
		send(20061, new String[] {"Q=a", "T=b"});
	}

	/**
	 * Up to 200 polls every 50 ms, about 10 seconds.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Searches the Robolectric log buffer for a message under the tag that contains the text.
	 */
	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void loginStateQueriesSeeTheSaves() {
		signIn("q1");
		assertEquals(true, send(20004, null));
		assertEquals("q1", send(20017, null));
		assertEquals("token", send(20018, null));
		// Cookie pieces are joined with "; ". A 20062 cookie line replaces the T value and drops
		// its attributes, so "T=c; path=/" gives "Q=a; T=c".
		assertEquals("Q=a; T=b", send(20003, null));
		send(20062, "T=c; path=/");
		assertEquals("Q=a; T=c", send(20003, null));
		SdkInfo.saveAccount("acc", "nick", "sid");
		assertEquals(Arrays.asList("acc", "nick", "sid"), Arrays.asList(send(20019, null), send(20026, null), send(20027, null)));
		// 20025 reads "1" until 20024 stores "0".
		assertEquals("1", send(20025, null));
		send(20024, "0");
		assertEquals("0", send(20025, null));
		// 20064 signs out: 20004 turns false and 20017 returns an empty qid.
		send(20064, null);
		assertEquals(false, send(20004, null));
		assertEquals("", send(20017, null));
	}

	@Test
	public void loggedInNeedsCookieTokenAndQid() {
		// Each row lacks one of qid, token or the T cookie.
		String[][] partial = {{"", "t", "Q=a; T=b"}, {"q", "", "Q=a; T=b"}, {"q", "t", "Q=a"}};
		for (String[] state : partial) {
			SdkInfo.clear();
			send(20063, state[0]);
			send(20066, state[1]);
			send(20062, state[2]);
			assertEquals(false, send(20004, null));
		}
	}

	@Test
	public void screenInfoAndToast() {
		DisplayMetrics metrics = game.getResources().getDisplayMetrics();
		// 20002 returns the width and height in pixels, and 20021 returns the density.
		assertArrayEquals(new int[] {metrics.widthPixels, metrics.heightPixels}, (int[]) send(20002, null));
		assertEquals(metrics.density, send(20021, null));
		// An empty toast text shows nothing, so only "hello" is counted once the main looper runs
		// the posted toast.
		send(20029, "");
		send(20029, "hello");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cpCallbacksAnswerThePlugin() {
		List<String> got = new ArrayList<>();
		IDispatcherCallback cb = got::add;
		// Registering a callback for function code 2050 makes 20033 true for 2050 only. 20034
		// takes data then callback, while 20065 takes callback then result.
		Matrix.invokeActivity(game, new Intent().putExtra("function_code", 2050), cb);
		assertEquals(true, send(20033, 2050));
		assertEquals(false, send(20033, 4242));
		send(20034, new ArrayList<Object>(Arrays.asList("data", cb)));
		send(20065, new ArrayList<Object>(Arrays.asList(cb, "result")));
		assertEquals(Arrays.asList("data", "result"), got);
	}

	@Test
	public void badPayloadIsLoggedAndReturnsNull() {
		// A String where an Integer or a list is expected is logged as a ClassCastException and
		// the command returns null.
		assertNull(send(20033, "2050"));
		assertNull(send(20034, "not a list"));
		assertTrue(logged("PluggingHostProxy", "ClassCastException"));
	}

	@Test
	public void loginWithoutPluginRunsInTheSdkAndSendsTheCookie() {
		// With no login plug-in, 20005 starts the SDK's own login page (function code 257).
		// Running it sends the saved Qt cookie to the pay plug-in as command 8.
		send(20005, null);
		Intent intent = started();
		assertEquals(257, fc(intent));
		runContainer(intent);
		assertFalse(SdkInfo.getUserQt().isEmpty());
		assertEquals(SdkInfo.getUserQt(), pay.got.get(8));
		// 20028 opens another page, and running it leaves the user signed out.
		send(20028, game);
		runContainer(started());
		assertEquals(false, send(20004, null));
	}

	@Test
	public void loginFlowsGoToTheLoginPlugin() {
		// With the login plug-in loaded, its finish callback sends the current cookie to pay as
		// command 8. 20068 and 20028 then become requests 257 and 265 to that plug-in.
		loadLoginPlugin();
		send(20005, null);
		SdkInfo.saveCookie("Q=a; T=b");
		LoginPluginBridge.callback.onFinished("{}");
		assertEquals("Q=a; T=b", pay.got.get(8));
		login.got.clear();
		send(20068, null);
		assertTrue(login.request(257).getBooleanExtra("is_in_sdk_call", false));
		send(20028, game);
		assertEquals("650", login.request(265).getStringExtra("insdk_version"));
		send(20020, "v");
		// Over the whole test, Matrix reports 2091 and then 258 to the game.
		assertEquals(Arrays.asList(2091, 258), matrixCalls);
	}

	@Test
	public void socialAuthRoutesLoginAgain() {
		loadLoginPlugin();
		// Without WeChat installed, 20070 sends the text 未安装微信 to the pay plug-in as command 25,
		// and the login request carries no sf_login_type.
		send(20070, null);
		assertEquals("未安装微信", pay.got.get(25));
		assertFalse(login.request(257).hasExtra("sf_login_type"));
		// Once the QQ package is installed, 20076 runs its page and the login request carries type
		// qq with an openid built from CoreStandIn.QID; 20077 does the same for weibo with the
		// uid.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(game.getPackageManager()).installPackage(qq);
		send(20076, null);
		runContainer(started());
		assertEquals("qq", login.request(257).getStringExtra("sf_login_type"));
		assertEquals("openid" + CoreStandIn.QID, login.request(257).getStringExtra("qq_openid"));
		send(20077, null);
		runContainer(started());
		assertEquals("weibo", login.request(257).getStringExtra("sf_login_type"));
		assertEquals(CoreStandIn.QID, login.request(257).getStringExtra("weibo_uid"));
	}

	@Test
	public void realNameRegistersByCodeAndStatus() {
		// Signed out, 20037 starts nothing. Signed in, code 1 opens page 260 with the code passed
		// as smrzCode_.
		send(20037, 1);
		assertNull(started());
		signIn("q7");
		send(20037, 1);
		Intent register = started();
		assertEquals(260, fc(register));
		assertEquals(1, register.getIntExtra("smrzCode_", -1));
		runContainer(register);
		// After that page has run, code 2 starts nothing, and once q8 is saved as registered code
		// 1 starts nothing either. Codes 3 and 0 still open the page.
		send(20037, 2);
		assertNull(started());
		signIn("q8");
		RealNameUtils.saveRegistered(game, true, "q8");
		send(20037, 1);
		assertNull(started());
		send(20037, 3);
		assertEquals(3, started().getIntExtra("smrzCode_", -1));
		send(20037, 0);
		assertEquals(260, fc(started()));
	}

	@Test
	public void payRealNameCheckAlwaysEndsWithCommand22() {
		// Signed out, 20041 answers command 22 at once; signed in but unregistered, 22 arrives
		// only after the real-name page runs.
		send(20041, null);
		assertTrue(pay.got.containsKey(22));
		pay.got.clear();
		signIn("q9");
		send(20041, null);
		assertFalse(pay.got.containsKey(22));
		runContainer(started());
		assertTrue(pay.got.containsKey(22));
		pay.got.clear();
		send(20041, null); // the next pay: the finished page marked q9 registered
		assertTrue(pay.got.containsKey(22));
		assertNull(started());
	}

	@Test
	public void paymentsAnswerThePlugin() throws Exception {
		// Each pay command answers on its own number: 20006 on 12, 20049 on 24, and 20008 on 13
		// asynchronously.
		send(20006, new JSONObject().put("params", "trans1").put("paytype", 1).put("angent_id", "app"));
		assertEquals(3, ((JSONObject) pay.got.get(12)).getInt("resultCode"));
		send(20049, new JSONObject().put("pay_params", "a\\\"b").put("plugin_activity", game));
		assertEquals("02", new JSONObject((String) pay.got.get(24)).getString("respCode"));
		send(20008, "order-x");
		await(() -> pay.got.containsKey(13));
		assertTrue(((String) pay.got.get(13)).startsWith("resultStatus={6001}"));
		// Wallet pay opens a ContainerActivity whose callback_id resolves in CallbackManager. The
		// result reaches the plug-in as command 23 and, once the main looper runs, is written into
		// the intent as main_plugin_wallet_pay_result.
		send(20035, new Intent().putExtra("function_code", 1025));
		Intent wallet = started();
		assertEquals(ContainerActivity.class.getName(), wallet.getComponent().getClassName());
		CallbackManager.get(wallet.getLongExtra("callback_id", 0)).onFinished("paid?");
		assertEquals("paid?", pay.got.get(23));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("paid?", wallet.getStringExtra("main_plugin_wallet_pay_result"));
		assertTrue(logged("PluggingHostProxy", "command=50005"));
		send(20039, null);
		assertEquals(1037, fc(started()));
		send(20040, null);
		assertEquals(2091, fc(started()));
		// 20048 starts a pay activity for a result and passes agent_billid through.
		send(20048, new JSONObject().put("token_id", "t").put("paytype", "30").put("angent_id", "a")
				.put("agent_billid", "b").put("plugin_activity", game));
		assertEquals("b", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("agent_billid"));
	}

	@Test
	public void pagesShareAndQuit() throws Exception {
		// 20007 opens web page 2049 marked as coming from "wukong"; 20014 and 20015 open further
		// pages by URL.
		send(20007, "https://standin.example/p");
		Intent web = started();
		assertEquals(2049, fc(web));
		assertEquals("wukong", web.getStringExtra("page_from"));
		send(20014, "u2");
		assertEquals("u2", started().getStringExtra("page_url"));
		send(20015, null);
		assertTrue(started().getStringExtra("page_url").endsWith("position=fuchuang"));
		// 20022, 20023 and 20067 return page URLs, 20042 wraps a group id in JSON, and 20047 opens
		// a share chooser.
		assertTrue(((String) send(20022, null)).contains("/bbs?"));
		assertTrue(((String) send(20023, null)).contains("/kefu?"));
		assertTrue(((String) send(20067, null)).contains("/activity?"));
		assertEquals("g1", new JSONObject((String) send(20042, "g1")).getString("group_id"));
		send(20047, new JSONObject().put("share_url", "u").put("share_title", "T"));
		assertEquals(Intent.ACTION_CHOOSER, started().getAction());
		List<String> got = new ArrayList<>();
		long id = CallbackManager.register(got::add);
		// 20069 hands quitData to the callback registered under callback_id.
		send(20069, new Intent().putExtra("quitCode", 1).putExtra("quitData", "{\"which\":2}").putExtra("callback_id", id));
		assertEquals(Arrays.asList("{\"which\":2}"), got);
	}

	@Test
	public void netDiagnosisReachesTheServer() throws Exception {
		// Diagnosis needs the host routes. The test waits for the finish log, then checks that an
		// HTTP 200 result was logged.
		HostRoutes.register();
		send(20071, null);
		await(() -> logged("PluggingHostProxy", "onNetDiagnoseFinish!"));
		assertTrue(logged("NetDiagnoser", "http=200"));
	}
}
