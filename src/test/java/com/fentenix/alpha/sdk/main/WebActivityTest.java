/*
 * Checks WebActivity's two ways of loading a page: a plain URL, and a POST form built from an
 * order's PayParam JSON. It also round-trips plain and encoded values through PreferencesHelper.
 */
package com.fentenix.alpha.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.fentenix.alpha.interfaces.bean.OrderBean;
import com.fentenix.alpha.interfaces.confighelper.PreferencesHelper;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	/** Records what the page is posted with. */
	@Implements(WebView.class)
	public static class PostShadow extends ShadowWebView {
		/**
		 * Static so the test can read it after the activity is built; it keeps only the last post.
		 */
		static String posted;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			// ISO-8859-1 maps each byte to one char, so the form bytes appear exactly as sent.
			posted = url + " " + new String(data, StandardCharsets.ISO_8859_1);
		}
	}

	private static WebActivity open(Intent intent) {
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void plainUrlWithoutOrderShowsThePage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra(WebActivity.PARAM_URL, "https://api2.example/fentenix/page");
		WebActivity web = open(intent);
		ViewGroup container = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://api2.example/fentenix/page", shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
		// A plain URL with no order leaves the activity open.
		assertFalse(web.isFinishing());
	}

	@Test
	@Config(shadows = PostShadow.class)
	public void postPayParamPostsTheFormInItsCharset() {
		// With PARAM_URL holding the PayParam JSON and an order attached, the form goes to the url
		// field with its params encoded in the named charset. In GBK, 金币 is the bytes BD F0 B1 D2,
		// escaped as %BD%F0%B1%D2.
		OrderBean order = new OrderBean("0");
		order.setPayParam("{\"url\":\"https://api2.example/fentenix/page\",\"type\":\"POST\",\"charset\":\"GBK\","
				+ "\"params\":{\"item\":\"金币\"}}");
		open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra(WebActivity.PARAM_URL, order.getPayParam()).putExtra(WebActivity.PARAM_ORDER_BEAN, order));
		assertEquals("https://api2.example/fentenix/page item=%BD%F0%B1%D2", PostShadow.posted);
	}

	@Test
	public void preferencesRoundTripPlainAndEncoded() {
		PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
		prefs.put("count", 5);
		assertEquals(5, prefs.getInt("count", 0));
		// The encoded value is stored under a key other than "token", so getAll lacks it while
		// getString_doDes still finds it. Once it is removed, only "count" is left.
		prefs.put_doEnc("token", "秘密");
		assertEquals("秘密", prefs.getString_doDes("token", "none"));
		assertFalse(prefs.getAll().containsKey("token"));
		prefs.remove("token", true);
		assertEquals("none", prefs.getString_doDes("token", "none"));
		assertEquals(1, prefs.getAll().size());
	}
}
