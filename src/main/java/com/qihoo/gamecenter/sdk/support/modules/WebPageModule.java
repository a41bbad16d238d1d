package com.qihoo.gamecenter.sdk.support.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkModules;

/**
 * A full-screen web page showing the "page_url" extra (else the module's own page). Closing it
 * (back) ends the module with {"error_code":0}.
 */
public class WebPageModule implements SdkModules.StartModule {

	@Override
	public void run(final SdkContext context, Intent intent) {
		Activity activity = (Activity) context;
		String url = intent.getStringExtra("page_url");
		WebView web = new WebView(activity);
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(TextUtils.isEmpty(url) ? defaultUrl(activity) : url);
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(web);
		dialog.setOnDismissListener(d -> ((SdkCallbackHost) context).execCallback("{\"error_code\":0}"));
		dialog.show();
	}

	/** The page shown when the caller gives none. */
	protected String defaultUrl(Context context) {
		return "about:blank";
	}
}
