/*
 * Hosts the payment page opened by SdkMainPayHub.callWebPay and reports a single outcome through
 * callback, which forwards a WEB_PAY_* code to the hub and finishes. onCreate reads the order's
 * PayParam JSON into url, requestMethod and postData. It then either hands a non-HTTP URL to an
 * external app or loads the page with GET or POST; without PayParam it only shows the given URL.
 * Inside the page, navigations to non-HTTP schemes go to an external app, and navigations to the
 * loopback address end the flow according to their suffix. Returning from an external app is
 * treated as success in onPostResume, leaving the hub to confirm it by query.
 */
package com.fentenix.alpha.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fentenix.alpha.log.Logger;
import com.fentenix.alpha.widget.dialog.ProgressDialogUtils;
import com.fentenix.alpha.interfaces.bean.OrderBean;
import com.fentenix.alpha.utils.PayTypeUtils;
import com.fentenix.alpha.utils.ToastUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebActivity extends Activity {

    private WebView webView;
    private String url = "";
    private String requestMethod = "";
    /**
     * URL-encoded form body built by buildPostData; null when the method is not POST or building
     * failed.
     */
    private byte[] postData;

    public final static String PARAM_URL = "PARAM_URL";
    public final static String PARAM_ORDER_BEAN = "PARAM_ORDER_BEAN";
    
    /**
     * Reason codes passed to SdkMainPayHub.onWebPayCallback.
     */
    public final static int WEB_PAY_SUCCESS = 0;
    public final static int WEB_PAY_FAIL = 1;
    public final static int WEB_PAY_CANCEL = 2;
    public final static int WEB_PAY_ERROR = 3;
    public final static int WEB_PAY_APP_ERROR = 4;
    public final static int WEB_PAY_WEIXIN_ERROR = 5;
    
    private static final String TAG = "WebActivity";
    
    /**
     * Cleared by onPageStarted and shouldOverrideUrlLoading, and set again in onPageFinished
     * unless a redirect is in progress; it tells redirects apart from finished loads.
     */
    private boolean pageLoading = true;
    private OrderBean orderBean;
    
    /**
     * Set when an external app could not be started, so onPostResume does not report success.
     */
    private boolean launchFailed = false;
    private boolean finishOnResume = true;
    /**
     * Set by onActivityResult when the external app returns.
     */
    private boolean returnedFromApp = false;
    private boolean redirecting = false;
    
    private static final int REQUEST_CODE_FOR_OTHER_APP = 987123;
    

    /**
     * Detaches, stops and destroys the WebView; a second call does nothing because the field is
     * nulled.
     */
    public void clearWebViewResource() {
        if (webView != null) {
        	ViewGroup viewGroup = (ViewGroup) webView.getParent();
        	if(viewGroup != null) {
        		viewGroup.removeView(webView);
        	}
        	webView.setVisibility(View.GONE);
        	webView.stopLoading();
        	webView.getSettings().setJavaScriptEnabled(false);
        	webView.setTag(null);
        	webView.clearHistory();
        	webView.clearCache(true);
        	webView.clearView();
        	webView.removeAllViews();
        	webView.destroy();
        	webView = null;
        }
    }
    
    private boolean isNonHttpUrl(String url) {
    	return !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("jsbridge:");
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result code counts; only the return itself is recorded.
		returnedFromApp = true;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A recreated activity, marked by onSaveInstanceState, finishes at once instead of
        // starting the payment again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isCreated")) {
			Logger.debug(TAG, TAG + "");
            finish();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        Intent intent = getIntent();
        if(intent == null) return;
        
        // The WebView is built on the application context rather than on the activity.
        Context context = getApplicationContext();
        
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
        webView = new WebView(context);
		container.addView(webView);
		setContentView(container);
        
        url = intent.getStringExtra(PARAM_URL);
        
        Serializable serializable = intent.getSerializableExtra(PARAM_ORDER_BEAN);
        if(serializable != null) {
			orderBean = (OrderBean) serializable;
		}
        
        // Without PayParam the activity only shows PARAM_URL and reports no outcome.
        if(orderBean != null && !TextUtils.isEmpty(orderBean.getPayParam())) {
        	parseParams(orderBean.getPayParam());
        } else {
        	loadPageOnly(url);
        	return;
        }
        
        // parseParams replaced url with the JSON value; an empty url, or a POST whose body failed
        // to build, ends with WEB_PAY_FAIL.
        if(TextUtils.isEmpty(url) || ("POST".equals(requestMethod) && postData == null)){
        	callback(WEB_PAY_FAIL);
        	return;
        }
        
        // Hidden orders keep the page invisible while it loads and redirects.
        if(orderBean != null && orderBean.isHidden()) {
        	container.setVisibility(View.INVISIBLE);
        }
        
        // A non-HTTP PayParam URL skips the WebView and goes to an external app.
        if(isNonHttpUrl(url)) {
        	launchExternalApp(url);
        	return;
        }
        
        setupWebView(url);
        
    }
    
    //处理非法url
    private boolean handleExternalUrl(String schemeUrl) {
    	// Always claims the navigation so the WebView does not try to load the scheme itself.
    	launchExternalApp(schemeUrl);
    	return true;
    }
    
    /**
     * Starts the app for a result so onActivityResult can mark the return;
     * ActivityNotFoundException reports WEB_PAY_APP_ERROR, and other errors report a code chosen
     * by pay type.
     */
    private void launchExternalApp(String schemeUrl) {
    	try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(schemeUrl));
            startActivityForResult(intent,REQUEST_CODE_FOR_OTHER_APP);
            
    	} catch (ActivityNotFoundException e) {
    		launchFailed = true;
    		callback(WEB_PAY_APP_ERROR);
    	} catch (Exception e) {
    		Logger.debug(TAG, "loadAppPay: " + e.toString());
    		
    		launchFailed = true;
    		if(orderBean == null) {
    			callback(WEB_PAY_ERROR);
    			return;
    		}
    		
			String payType = orderBean.getPayType();
			if (PayTypeUtils.isQQPay(payType)) {
				callback(WEB_PAY_APP_ERROR);
			} else if (PayTypeUtils.isWeixinPay(payType)) {
				callback(WEB_PAY_WEIXIN_ERROR);
			} else {
				callback(WEB_PAY_ERROR);
			}
    	}
    }
    
    /**
     * Configures the WebView for the payment page and loads it with POST or GET according to
     * requestMethod.
     */
    private void setupWebView(String setupUrl) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " FenteNixSDK/2.0.1-360_1.1");
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
		webSettings.setAllowFileAccess(false);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A finish that follows a redirect only clears redirecting; a normal finish
				// dismisses the progress dialog on the next layout pass and then removes the
				// one-shot listener.
				if(!redirecting) {
					pageLoading = true;
				}
				
				if (pageLoading && !redirecting) {
					final ViewTreeObserver observer = view.getViewTreeObserver();
					if(observer == null) {
						ProgressDialogUtils.dismiss();
						return;
					}
					
					observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							ProgressDialogUtils.dismiss();
							// Before API 16 only removeGlobalOnLayoutListener exists.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								observer.removeGlobalOnLayoutListener(this);
							} else {
								observer.removeOnGlobalLayoutListener(this);
							}
						}
					});
				} else {
					redirecting = false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pageLoading = false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// An override before the current page has finished marks a redirect, so that
				// load's onPageFinished skips the dismissal.
				if(!pageLoading) {
					redirecting = true;
				}
				pageLoading = false;
				Logger.debug(TAG, url);
				if (url == null) {
					callback(WEB_PAY_FAIL);
					return false;
				}

				if (isNonHttpUrl(url)) {
					return handleExternalUrl(url);
				} else if(url.startsWith("http://127.0.0.1/")) {
					if(url.endsWith("SUCCESS") || url.endsWith("UNKNOWN")) {
						callback(WEB_PAY_SUCCESS);
						return true;
					} else if(url.endsWith("CANCEL")) {
						callback(WEB_PAY_CANCEL);
						return true;
					} else {
						callback(WEB_PAY_FAIL);
						return true;
					}
				} else {
					// Other HTTP navigations are loaded manually so the current page is sent as
					// Referer.
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", webView.getUrl());
					webView.loadUrl(url, extraHeaders);
					return true;
				}
			}
		});
		
		if ("POST".equals(requestMethod)) {
			webView.postUrl(setupUrl, postData);
        } else {
        	webView.loadUrl(setupUrl);
        }
	}
    
    /**
     * Plain viewer that loads pageUrl without cache and follows links inside the WebView; an empty
     * URL shows a toast and finishes with no callback.
     */
    private void loadPageOnly(String pageUrl) {
    	
    	if(!TextUtils.isEmpty(pageUrl)) {
    		
    		WebSettings webSettings = webView.getSettings();
    		webSettings.setJavaScriptEnabled(true);
    		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
    		webSettings.setSupportZoom(true);
    		webSettings.setBuiltInZoomControls(true);
    		
    		webView.setWebViewClient(new WebViewClient() {
    			
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView,
						String url) {
					webView.loadUrl(url); 
					
					return  true;
				}
			});
    		
    		webView.loadUrl(pageUrl);
    	} else {
    		ToastUtils.show(this, "");
    		finish();
    	}
    			
    }
    
    /**
     * Reads url, type and charset from PayParam; parse errors are only logged, so a JSON error
     * leaves url at the intent value and postData null.
     */
    private void parseParams(String jsonParams) {
        try {
            JSONObject jsonObj = new JSONObject(jsonParams);
            url = jsonObj.optString("url");
            requestMethod = jsonObj.optString("type");
            
            String charsetName = jsonObj.optString("charset", "UTF-8");
            if("POST".equals(requestMethod)) {
                postData = buildPostData(jsonObj.optJSONObject("params"), charsetName);
            }
            
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
        }
    }
    
    /**
     * Joins params as key=encoded-value pairs and drops the trailing &; for example, {a:1,b:"x y"}
     * in UTF-8 gives a=1&b=x+y. Keys are not encoded and follow the JSON iterator's order, and a
     * null or empty object gives null because the error is caught.
     */
    private byte[] buildPostData(JSONObject params, String charsetName) {

        StringBuffer sb = new StringBuffer();

        try {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = params.get(key);
                sb.append(key);
                sb.append("=");
                sb.append(URLEncoder.encode(value.toString(), charsetName));
                sb.append("&");
            }
            
            String postDataStr = sb.toString();
            Logger.debug(TAG, "postDataStr :" + postDataStr);
            postDataStr = postDataStr.substring(0, postDataStr.length() - 1);
            
            return EncodingUtils.getBytes(postDataStr, charsetName);
        } catch (Exception e) {
            Logger.error(TAG, "将json ---> byte[] :" + e.toString());
            e.printStackTrace();
        }

        return null;
    }
    
    @Override
    protected void onPostResume() {
    	super.onPostResume();
    	
    	// Reports success once after the user returns from an external app, unless its launch
    	// failed; the hub then queries the real result.
    	if (returnedFromApp && !launchFailed) {
    		returnedFromApp = false;
    		launchFailed = false;
    		if (finishOnResume) {
    			Logger.debug(TAG, "===开始WEB查询结果===");
    			
    			callback(WEB_PAY_SUCCESS);
    			
    			finish();
    		}
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		clearWebViewResource();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks the bundle so onCreate can recognize a recreation.
		outState.putBoolean("isCreated", true);
	}
	
	/**
	 * Every outcome passes through here, so each reported reason also closes the activity.
	 */
	public void callback(int reason){
		SdkMainPayHub.getInstance().onWebPayCallback(reason);
		
		finish();
	}
}
