/*
 * Runs a mobile-coin payment screen inside a QcoinActivity. onCreate reads the merchant token and
 * key from the launching intent, builds the main page and posts a signed order request; the reply
 * is checked against an MD5 signature over its key-sorted fields before the MOBILE_QCOIN pay type
 * is selected. Page actions arrive through the listener callbacks (buy, set or reset password,
 * request SMS code); each sends an HttpHelper request whose callback hides the loading indicator
 * and turns status and result codes into toasts, dialogs or an activity result. createOrderInfo is
 * built in onCreate and mOrderModel in the order reply, and later requests and receivers read
 * both. Receivers for the set-password result broadcast and for incoming SMS are registered on
 * demand and unregistered on exit paths and in onDestroy.
 */
package com.zentero.qcoinpay.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.zentero.framework.LogUtil;
import com.zentero.framework.MD5;
import com.zentero.framework.net.http.HttpHelper;
import com.zentero.framework.storage.PrefUtil;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinUtil;
import com.zentero.qcoinpay.SdkConfig;
import com.zentero.qcoinpay.common.ResString;
import com.zentero.qcoinpay.common.UrlConfig;
import com.zentero.qcoinpay.config.ConUtils;
import com.zentero.qcoinpay.json.models.CreateOrderInfo;
import com.zentero.qcoinpay.json.models.OrderModel;
import com.zentero.qcoinpay.listener.PayViewListener;
import com.zentero.qcoinpay.payview.customview.CustomDialog;
import com.zentero.qcoinpay.payview.page.PassWordPage;
import com.zentero.qcoinpay.payview.page.PassWordResetPayPage;
import com.zentero.qcoinpay.payview.page.PayMainPage;
import com.zentero.qcoinpay.request.PayRequest;
import com.zentero.qcoinpay.request.ResetPwdRequest;
import com.zentero.qcoinpay.request.SetPwdRequest;
import com.zentero.qcoinpay.request.SmsCodeRequest;
import com.zentero.qcoinpay.utils.LocationHelper;
import com.zentero.qcoinpay.utils.PayUtils;
import com.zentero.qcoinpay.utils.ResConfig;
import com.zentero.qcoinpay.utils.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PayAct implements ActView,PayViewListener {

	/**
	 * Action string for MessageReceivedManager's intent filter; onReceive checks it again before
	 * reading PDUs.
	 */
	public static final String RECEIVE_MESSAGE = "android.provider.Telephony.SMS_RECEIVED";
	private final static String TAG = PayAct.class.getSimpleName();
    private Intent mIntent;
	
    private PassWordResetPayPage mPassWordResetPayPage;
    private PassWordPage passWordPage;
    private PayMainPage mPayMainPage;
    private CustomDialog errorDialog;
    private CustomDialog exitDialog;
    
	private OrderModel mOrderModel;//电话号码、是否设置密码等信息
	private CreateOrderInfo createOrderInfo;
	/**
	 * Order id taken from mer_trade_code of the last pay reply with result_code "0000", then
	 * handed to showResultPage.
	 */
	private String mOderNum;
	private QcoinActivity mContainer;

	/**
	 * Non-null only while registered; registSetMobilePwdResultReceiver creates it and
	 * unregistSetMobilePwdResultReceiver clears it after a successful unregister.
	 */
	private SetResultReceiver mReceiver;
	/**
	 * Paired with isSMSReceiverReg: the object may exist while unregistered, so both are checked
	 * before registering or unregistering.
	 */
	private MessageReceivedManager mMessageReceivedManager;
	/**
	 * Question type from the last clickSetPwd call, read by setPwdCallback as a 1-based index into
	 * SetPwdRequest.QUESTIONS.
	 */
	private String curQuestion = null;
	private LocationHelper mLocationHelper;
	
	/**
	 * Verification code length from the smscodelen field of the SMS code reply; stays -1 until a
	 * reply carries it, and is passed to the SMS parser and the reset page.
	 */
	private int mMessageLength = -1;
	private boolean isSMSReceiverReg = false;
    /**
     * Set to null by stopListenTelSignal once listening stops, so later calls there do nothing.
     */
    SignalStrengthListener phoneStateListener;
    TelephonyManager telephonyManager;
  
	public PayAct(QcoinActivity activity) {
		mContainer = activity;
	}
	
	@Override
	public void showNewWindow(String type, String token, View view) {
		
		// Only the MOBILE_QCOIN type opens a page here; any other type is ignored and the passed
		// view is left as it is.
		if("MOBILE_QCOIN".equals(type)){
		
			// A new PassWordPage is built on every call, unlike the reset page, which is built
			// once and reused.
			passWordPage = new PassWordPage(
					this.mContainer, token, this);
			passWordPage.getView().setLayoutParams(
					new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT, 
							FrameLayout.LayoutParams.FILL_PARENT));
			mPayMainPage.showSubView(passWordPage.getView());
			// The triggering view is enabled again once the sub view is on screen.
			view.setEnabled(true);
		}
		
	}
	
    /**
     * Substring test on the comma-free or listed pay types, e.g. "ALIPAY,MOBILE_QCOIN" gives true;
     * null or empty gives false.
     */
    private boolean ifSupportQcoin(String payType) {
     	if (!TextUtils.isEmpty(payType)) {     		
     		if(payType.contains("MOBILE_QCOIN"))
     			return true;
     		else
     			return false;
     	}else{
     		return false;
     	}
     }
    
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean vertifyGetOrderSign(HashMap paras) {

		// The entries are copied to a list because HashMap iteration order is not fixed; sorting
		// makes the signed string the same whatever order the map holds.
		List list = new ArrayList(paras.entrySet());
		// 对取得的传入清单重新排序
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b) {
				// String.compareTo orders by UTF-16 code units, so uppercase keys sort before
				// lowercase ones, e.g. "Z" before "a".
				return ((String) ((Map.Entry) a).getKey()).toString().compareTo(
						(String) ((Map.Entry) b).getKey());
			}
		});

		StringBuilder sb = new StringBuilder();

		String sign_order = "";
		for (Object o : list) {
			Map.Entry item = (java.util.Map.Entry) o;
			//乱序了，所以需要获取出来
			if ("sign".equals((String) item.getKey())) {
				// The sign value is taken out of the signed text and kept only for the final
				// comparison.
				sign_order = (String) item.getValue();
				continue;
			}
			sb.append((String) item.getKey());
			sb.append("=");
			sb.append((String) item.getValue());
			sb.append("&");
		}
		// Drops the separator after the last pair; when sign is the only entry nothing was
		// appended and nothing is removed.
		if (sb.toString().endsWith("&")) {
			int index = sb.length() - 1;
			sb.deleteCharAt(index);
		}
		
		sb.append(createOrderInfo.secKey);
		String asynSign = MD5.getMD5(sb.toString());
		LogUtil.log(TAG, "sign=" + asynSign + "order.sign=" + sign_order);
		// String.equals is case-sensitive, so the MD5 hex from MD5.getMD5 must use the same letter
		// case as the server's sign.
		return asynSign.equals(sign_order);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//获得意图
		mIntent = mContainer.getIntent();
		// Android requires requestWindowFeature before setContentView, which runs a few lines
		// below; the reverse order throws.
		mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		//资源路径
		String basePath = mIntent.getExtras().getString("basefolder_load");
        // getExtras() is dereferenced unchecked above, so the launching intent must carry extras.
        // A given folder gets a trailing separator, e.g. "/sdcard/res" becomes "/sdcard/res/", so
        // file names can be appended directly.
        if(!TextUtils.isEmpty(basePath)){
        	
        	//资源文件存放路径
        	ResConfig.resDir = basePath;
        	if(!ResConfig.resDir.endsWith(File.separator))
        		ResConfig.resDir += File.separator;
        }
        LogUtil.log(TAG, "onCreate() --> res dir = " + ResConfig.resDir);

        //商户信息
		String token = mIntent.getStringExtra("token");
		String seckey = mIntent.getStringExtra("seckey");
		// Token and key sign every later request through createOrderInfo.
		createOrderInfo = new CreateOrderInfo(token,seckey);

		//初始化UI
		mPayMainPage = new PayMainPage(mContainer,createOrderInfo,this);
		mContainer.setContentView(mPayMainPage.getRootView());
		requestLocation();//请求经纬度
		
		//获取基站信号强度
		phoneStateListener = new SignalStrengthListener();
		telephonyManager = (TelephonyManager)mContainer.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener removes itself after its first callback, so this gathers a single reading.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
        //获取订单、支付方式等
		requestOrderInfo(mContainer, createOrderInfo, getOrderCallback);
		isSMSReceiverReg = false;
		
	}

	/**
	 * Creates the LocationHelper once and reuses it; any exception is printed and ignored so
	 * location trouble does not stop the payment screen.
	 */
	private void requestLocation() {
		try{
			if(mLocationHelper == null){
				mLocationHelper = new LocationHelper(mContainer);
			}
			mLocationHelper.requestLocation();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * Called from the signal callback and from onDestroy; nulling the manager makes the second
     * call a no-op.
     */
    private void stopListenTelSignal(){
		if(telephonyManager != null){
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			telephonyManager = null;
		}
    }
    
    private class SignalStrengthListener extends PhoneStateListener{
    	@Override
    	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    		super.onSignalStrengthsChanged(signalStrength);
    	    int dbm = 0;
    	    if (signalStrength != null) {
    	        dbm = PayAct.this.signalStrength2Dbm(signalStrength);
    	        if (dbm == Integer.MAX_VALUE) {
    	            dbm = -1;
    	        }
    	    }
    		
    		int lev = Math.abs(dbm);
    		if(mContainer != null){
    			// Listening stops before the value is saved so only this one reading is kept.
    			stopListenTelSignal();
    			PrefUtil.putInt(mContainer, "pre_cell_rssi", lev);
    			requestLocation();
    		}
    	}
    }

    /** 
     * 转换signalStrength 为dbm
     */
    private int signalStrength2Dbm(SignalStrength signalStrength){
        int level = Integer.MAX_VALUE;
        boolean isGsm = signalStrength.isGsm();

        try {
            // getDeclaredMethod throws NoSuchMethodException instead of returning null and only
            // finds methods declared in the runtime class itself, so a missing method drops into
            // the catch and on to the per-technology path.
            Method getDbm = signalStrength.getClass().getDeclaredMethod("getDbm");
            if(getDbm!=null){
            	level = (Integer)getDbm.invoke(signalStrength);
            	if (level != -1) {
                    return level;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        int tdScdmaDbm = -1;
        int lteDbm = -1;
        if(isGsm){
            tdScdmaDbm = -1;
            lteDbm = -1;

            try {
            	int tdsDbm = -1;
            	Method getTdScdmaDbm = signalStrength.getClass().getDeclaredMethod("getTdScdmaDbm");
                if(getTdScdmaDbm!=null){
                	tdsDbm = (Integer)getTdScdmaDbm.invoke(signalStrength);
                }
                tdScdmaDbm = tdsDbm;

            } catch (Exception e) {
                e.getStackTrace();
            }
            // Looked up on its own so the ASU fallback runs only when getLteDbm does not exist; if
            // it exists but invoke fails, lteDbm stays -1.
            Method getLteDbm = null;
            try{
            	getLteDbm = signalStrength.getClass().getDeclaredMethod("getLteDbm");
            }catch(Exception e){
            	e.printStackTrace();
            }
            if(getLteDbm != null){
            	try {
            		lteDbm = (Integer) getLteDbm.invoke(signalStrength);
            	} catch (Exception e) {
            		e.getStackTrace();
            	}
            }else{
            	try {
            		Method getLteSignalStrength = signalStrength.getClass().getDeclaredMethod("getLteSignalStrength"); 
            		if(getLteSignalStrength!=null){
            			int asu = (Integer)getLteSignalStrength.invoke(signalStrength);
            			// LTE ASU goes through the GSM formula, e.g. asu 20 gives -113 + 40 = -73.
            			lteDbm = GsmSignalStrengthToDbm(asu);
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
        }

        int cdmaDbm = signalStrength.getCdmaDbm();
        int gsmDbm = GsmSignalStrengthToDbm(signalStrength.getGsmSignalStrength());
        int evdoDbm = signalStrength.getEvdoDbm();

        if(isGsm){
            // "Below -1" treats -1 and any non-negative value as unavailable; e.g. lteDbm -105
            // wins over any TD-SCDMA value.
            if(lteDbm < -1){
                level = lteDbm;
            }else if(tdScdmaDbm < -1){
                level = tdScdmaDbm;
            }else {
                level = gsmDbm;
            }
        }else{
            // Examples: cdma -90, evdo -80 gives -90; cdma -120, evdo -80 gives -80; evdo -120
            // gives the CDMA value whatever it is.
            if(evdoDbm == -120 || (cdmaDbm != -120 && cdmaDbm < evdoDbm)){
                level = cdmaDbm;
            }else{
                level = evdoDbm;
            }
        }

        return level;
    }

	@Override
	public void onResume() {
		
		// Returns early until the main page, its pay panel and the qcoin view exist.
		if(mPayMainPage == null ||
			mPayMainPage.payTypePanel == null ||
			mPayMainPage.payTypePanel.qcoinView == null){
			LogUtil.log(TAG, "onResume res not ready.");
			return;
		}
		
		//布局切换:由其他页面切换到主界面
		if(!mPayMainPage.isLoading()){
			// Refreshes the qcoin view only when nothing is loading and the set-password page is
			// not on screen.
			if(!mPayMainPage.isSetPwdPageShown()){
				mPayMainPage.payTypePanel.qcoinView.refresh(200);
			}			
		}
	
	}

	@Override
	public void onPause() {
	}
	
	@Override
	public void onDestroy() {

		// Each helper checks its own state, so anything already released by an exit path is
		// skipped here.
		dismissDialog();
		myUnRegisterBroadcast();
		unregistSetMobilePwdResultReceiver();
		stopListenTelSignal();
		

	}

	@Override
	public void onFinish() {
		
		// Only dialogs and the loading indicator are handled here; receivers and the signal
		// listener are released in onDestroy.
		dismissDialog();
		
		if (null != mPayMainPage && mPayMainPage.isLoading()) {
			mPayMainPage.hideLoading();
		}
		
	}
	
	private void dismissDialog() {
		
		// References are cleared after dismissing so repeated calls and later checks in onKeyDown
		// skip them.
		if (exitDialog != null) {
			exitDialog.dismiss();
			exitDialog = null;
		}
		
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
	}
    
	@Override
    protected void finalize() throws Throwable {
        // Only logs after the superclass call.
        super.finalize();
        LogUtil.log(TAG, "finalize");
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.log(TAG, "Key Down!, keyCode = " + keyCode);
		
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mPayMainPage != null && mPayMainPage.isLoading()) {
				;
			} else {

				if (mPayMainPage != null && mPayMainPage.payTypePanel != null && mPayMainPage.payTypePanel.qcoinView != null && mPayMainPage.payTypePanel.qcoinView.isRefreshing()) {
					// 最左边第一页正在刷新中
					mPayMainPage.payTypePanel.qcoinView.stopRefresh();
				} else if (passWordPage != null && passWordPage.getView() != null && passWordPage.getView().isShown()) {
					// 话费页面 密码输入界面~
					passWordPage.close();
				} else if (mPassWordResetPayPage != null && mPassWordResetPayPage.getView() != null && mPassWordResetPayPage.getView().isShown()) {
					// 话费页面 密码重置界面~
					mPassWordResetPayPage.close();
				} else if (errorDialog != null && errorDialog.isShowing()) {
					;
				} else if (mPayMainPage != null && mPayMainPage.isSetPwdPageShown()) {
					// 设置密码界面~
					mPayMainPage.backToMainPage();
				}else if (mPayMainPage != null && mPayMainPage.isResultPageShown()) {
					//充值成功界面
					Intent intent = new Intent();
					// pay_state follows ConUtils.isAbroad exactly as on every other exit path.
					if("Y".equals(ConUtils.isAbroad))
						 intent.putExtra("pay_state", 700);
					else
						 intent.putExtra("pay_state", 800);
					// Result code 100 here matches showResultPage, but the screen closes through
					// QcoinActivity.exitPay rather than finish().
					mContainer.setResult(100,intent);
					QcoinActivity.exitPay();
				} else {
					//弹出提示
					showExitPop();
				}
			}
			return true;
		}

		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Assumes onCreate has built the main page and pay panel; for the MOBILE_QCOIN type the
		// qcoin view and any reset page are laid out again before the main page is told.
		if("MOBILE_QCOIN".equals(mPayMainPage.payTypePanel.curPayType)){
			mPayMainPage.payTypePanel.qcoinView.relayout();
			if(mPassWordResetPayPage != null){
				mPassWordResetPayPage.onConfigurationChanged(newConfig);
			}
		}
		mPayMainPage.onConfigurationChanged(newConfig);
	}

	
    /**
     * requestOrderInfo 获取订单、支付方式等信息
     * @param callback listener监听
     */
	public void requestOrderInfo(Activity context, CreateOrderInfo createOrderInfo,
			HttpHelper.Callback callback) {
		
		// LinkedHashMap keeps insertion order token, ts, secure_url_paras, sign, which is the
		// order the request is built in.
		Map<String, String> paras = new LinkedHashMap<String, String>();
		String time = String.valueOf(System.currentTimeMillis());
		paras.put("token", createOrderInfo.token);
		paras.put("ts", time);
		//高安全需要
		try {
			// Computed over token and ts only; if it throws, the request still goes out without
			// this field.
			paras.put("secure_url_paras", PayUtils.getSecureUrlParams(context,paras,createOrderInfo.secKey));
		} catch (Exception e) {
			LogUtil.log(TAG, "Exception", e);
		}
		// The sign covers every field put so far, so it has to be added last.
		paras.put("sign", PayUtils.getSign(paras, createOrderInfo.secKey));
		
		// Shown before the request; getOrderCallback hides it on every status.
		mPayMainPage.showLoading();

		// POST to the order URL with the SDK's connect and read timeouts; the reply goes to the
		// passed callback.
		new HttpHelper().createTask(context, HttpHelper.HttpMethod.POST, UrlConfig.getOrderUrl, paras,
				null, callback, true, SdkConfig.httpConnectTimeout, SdkConfig.httpReadTimeout).execute();

	}
	
	private HttpHelper.Callback getOrderCallback = new HttpHelper.Callback() {
		@Override
		public void onResult(int statusCode, JSONObject obj) {
			if (obj != null) {
				LogUtil.log(TAG, "============================================= callback = " + obj.toString());
			}
			// Hidden first so every branch, including -1, leaves the loading state.
			mPayMainPage.hideLoading();

			if (statusCode == 2) {
				showErrorDialog(ResString.get(ResString.Id.net_io));
			} else if (statusCode == 3) {
				showErrorDialog(ResString.get(ResString.Id.net_timeout));
			} else if (statusCode == 5) {
				showErrorDialog(ResString.get(ResString.Id.net_ex));
			} else if (statusCode == 4) {
				showErrorDialog(ResString.get(ResString.Id.net_nullpointer));
			} else if (statusCode != -1) {
				if (statusCode == 1) {
					HashMap<String, String> paras = new HashMap<String, String>();
					OrderModel orderModel = null;
					String resultMsg = null;
					if (obj != null) {
						LogUtil.log(TAG, "getOrderCallback " + obj.toString());
						String resultCode = null;
						try {
							// getString throws when result_code is missing, and result_msg is read
							// after it, so such a reply leaves both null.
							resultCode = obj.getString("result_code");
							resultMsg = obj.getString("result_msg");
						} catch (JSONException e) {
							LogUtil.log(TAG, "JSONException", e);
						}

						if (resultCode != null && "0000".equals(resultCode)) {
							try {
								OrderModel model = new OrderModel();
								JSONObject record = obj.getJSONObject("record");
								LogUtil.log("OrderModel", record.toString());
								Iterator<String> keys = record.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									// getString turns numbers and booleans into their string form,
									// so the signature check runs over string values of every
									// record field.
									String value = record.getString(key);
									paras.put(key, value);
									model.put(key, value);
								}
								// Stored before the signature is checked, so mOrderModel holds the
								// record even when verification then fails.
								mOrderModel = model;
								orderModel = model;
							} catch (JSONException e) {
								LogUtil.log(TAG, "JSONException", e);
							}
						}
					}

					if (orderModel == null) {
						String errorMsg = ResString.get(ResString.Id.pay_fail);
						if (resultMsg != null && !"".equals(resultMsg)) {
							// A non-empty server message replaces the generic pay_fail text.
							errorMsg = resultMsg;
						}
						showErrorDialog(errorMsg);
					} else if (!vertifyGetOrderSign(paras)) {
						showErrorDialog(ResString.get(ResString.Id.dialog_vertify_failed));
					} else if (ifSupportQcoin(orderModel.payTypes)) {
						mPayMainPage.setOrderModel(orderModel);
						mPayMainPage.payTypePanel.selectPayType("MOBILE_QCOIN");
					} else {
						showErrorDialog(ResString.get(ResString.Id.error_nosupport));
					}
				}
			}
		}
	};
	
	private void showResultPage(String orderId) {
		// Result code 100 with pay_state and the order id; the activity is closed with finish().
		Intent intent = new Intent();
		 if("Y".equals(ConUtils.isAbroad))
			 intent.putExtra("pay_state", 700);
		 else
			 intent.putExtra("pay_state", 800);
		intent.putExtra("pay_order_id", orderId);
		mContainer.setResult(100, intent);
		mContainer.finish();
	}
	
	public void showErrorDialog(String msg) {
		
		// Short form that exits the payment screen when the dialog is confirmed.
		showErrorDialog(msg,true);
	}
	
	/**
	 * Non-cancellable dialog with only a confirm button. With needExit it unregisters both
	 * receivers, sets result 200 with pay_state and exits; without it the main page is shown
	 * again. The dialog is kept in errorDialog so onKeyDown ignores Back while it shows; a second
	 * call replaces the reference.
	 */
	public void showErrorDialog(String msg,final boolean needExit) {
		
		CustomDialog.Builder errorBuilder = new CustomDialog.Builder(mContainer);
		errorBuilder.setMessage(msg);
		errorBuilder.setPositiveButton(ResString.get(ResString.Id.confirm),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface,
							int i) {
						
						dialogInterface.dismiss();
						
						if(needExit){
							
							myUnRegisterBroadcast();
							unregistSetMobilePwdResultReceiver();
							
							Intent intent = new Intent();
							if("Y".equals(ConUtils.isAbroad))
								 intent.putExtra("pay_state", 700);
							else
								 intent.putExtra("pay_state", 800);
							mContainer.setResult(200, intent);
							
							QcoinActivity.exitPay();
						}else{
							if(mPayMainPage != null){
								mPayMainPage.backToMainPage();
							}
						}
						
					}

				});
		errorDialog = errorBuilder.create();
		errorDialog.setCancelable(false);
		errorDialog.show();
	}
	
	@Override
	public void clickBuy(View v, String type, String mmpwd, String orderNum, String amount,boolean autoRenew) {
		
		// Only MOBILE_QCOIN starts a payment; other types do nothing.
		if("MOBILE_QCOIN".equals(type)){
			
			//购买隐藏键盘
			PayUtils.hideSoftInput(mContainer);
			PayRequest qcoinBuy = new PayRequest(mContainer, new HttpHelper.Callback(){

		    		@Override
		    		public void onResult(int statusCode, JSONObject result) {
		    			 // Hidden before any branch so the loading state ends on every status.
		    			 mPayMainPage.hideLoading();

			    			if (statusCode == 2) {
			    				showErrorDialog(ResString.get(ResString.Id.net_io));
			    			} else if (statusCode == 3) {
			    				showErrorDialog(ResString.get(ResString.Id.net_timeout));
			    			} else if (statusCode == 5) {
			    				showErrorDialog(ResString.get(ResString.Id.net_ex));
			    			} else if (statusCode == 4) {
			    				showErrorDialog(ResString.get(ResString.Id.net_nullpointer));
			    			} else if (statusCode != -1) {
			    				if (statusCode == 1) {
			    					String resultMsg = null;
			    					String resultCode = null;
			    					String recordOrderId = null;
									if (result != null){
										LogUtil.log(TAG, "clickBuy json is : " + result.toString());
				    					try {
											resultCode = result.getString("result_code");
					    					resultMsg = result.getString("result_msg");
					    					JSONObject jObj = result.getJSONObject("record");
					    					// All four reads share one try, so a reply without
					    					// record still keeps the result_code and result_msg
					    					// read before it.
					    					recordOrderId = jObj.getString("mer_trade_code");
										} catch (Exception e) {
											LogUtil.log(TAG, "Exception", e);
										}
									}

									String errorMsg = ResString.get(ResString.Id.pay_fail);
									if (resultMsg != null && !resultMsg.equals("")) {
										errorMsg = resultMsg;
									} 
									
			    					if (resultCode != null) {
			    						// "0000" stores the order id and closes with the result
			    						// page, "8805" marks the qcoin view as not updated and
			    						// shows a dialog that stays, and any other code or a
			    						// missing code shows a dialog that exits. Example:
			    						// result_msg "" falls back to the pay_fail text.
			    						if (resultCode.equals("0000")) {
			    							mOderNum = recordOrderId;
			    							showResultPage(mOderNum);
			    						} else if(resultCode.equals("8805")){
			    							try {
			    								//表示本次没有更新
			    								mPayMainPage.payTypePanel.qcoinView.setUpdated(false);
											} catch (Exception e) {
												e.printStackTrace();
											}
			    							showErrorDialog(errorMsg,false);
			    						} else {
			    							showErrorDialog(errorMsg);
			    						}
			    					} else {
			    						showErrorDialog(errorMsg);
			    					}
			    				}
			    			}
		    		}
					
				});
			// autoRenew selects the auto-pay request; both use the same callback, which hides this
			// indicator.
			mPayMainPage.showLoading();
			(autoRenew
					? qcoinBuy.buildAutoPayRequest(mmpwd,createOrderInfo.token,createOrderInfo.secKey)
					: qcoinBuy.buildPayRequest(mmpwd,createOrderInfo.token,createOrderInfo.secKey)).execute();
		}
		
	}

	@Override
	public void showExitPop() {
		
		CustomDialog.Builder exitBuilder = new CustomDialog.Builder(mContainer);
		exitBuilder.setMessage(ResString.get(ResString.Id.dialog_exit));
		exitBuilder.setPositiveButton(ResString.get(ResString.Id.confirm),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface,
							int i) {
						dialogInterface.dismiss();
						
						//注销短信广播
						myUnRegisterBroadcast();
						//注销设置密码结果广播
						unregistSetMobilePwdResultReceiver();
						
						Intent intent = new Intent();
						
						 if("Y".equals(ConUtils.isAbroad))
							 intent.putExtra("pay_state", 700);
						else
							 intent.putExtra("pay_state", 800);
						
						mContainer.setResult(200,intent);
						QcoinActivity.exitPay();
					}

				});
		exitBuilder.setNegativeButton(ResString.get(ResString.Id.cancel),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface,
							int i) {
						dialogInterface.dismiss();
					}

				});
		// Kept in exitDialog so dismissDialog can close it from onFinish or onDestroy.
		exitDialog = exitBuilder.create();
		exitDialog.setCancelable(false);
		exitDialog.show();
	}
	
	
	@Override
	public void clickSetPwd(String pwd, String reInputPwd,
			String questionType, String anwser) {
		
		// The reply goes to setPwdCallback, which hides this loading indicator.
		PayUtils.hideSoftInput(mContainer);
		SetPwdRequest setPwd = new SetPwdRequest(mContainer, setPwdCallback);
		mPayMainPage.showLoading();
		HttpHelper.Task task = setPwd.buildRequest(pwd,
				reInputPwd, questionType, anwser,
				createOrderInfo.token, createOrderInfo.secKey);
		
		// Set before execute so setPwdCallback can record the chosen question when the reply
		// arrives.
		this.curQuestion = questionType;
		task.execute();
	}

	 /**
     * 跳客户端设置密码
     */
	@Override
    public void clickSetMobilePwd(String orderIdlist,String amount,String phoneNo,boolean isPayFromNewCaller){
    	// Registered before launching so the result broadcast, whose action is the package name
    	// plus "pay_is_caller", is caught; the same suffix is passed on below.
    	registSetMobilePwdResultReceiver();
    	QcoinUtil.setMobilePwd(mContainer, orderIdlist, amount, phoneNo, isPayFromNewCaller, "pay_is_caller", "");
    }
   
	/**
	 * 注册结果广播接收器
	 */
	private void registSetMobilePwdResultReceiver() {
		
		// The null check stops a second registration; if registering throws, the field goes back
		// to null so a later call can retry.
		if(mReceiver == null){
			try {
				IntentFilter filter = new IntentFilter(mContainer.getPackageName() + "pay_is_caller");
				mReceiver = new SetResultReceiver();
				mContainer.registerReceiver(mReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
				mReceiver = null;
			}
		}
	}
	
	/**
	 * 反注册结果广播接收器 
	 */
	private void unregistSetMobilePwdResultReceiver() {
		
		// The field is cleared only when unregistering succeeds; if it throws, the receiver stays
		// referenced.
		if(mReceiver != null){
			try {
				mContainer.unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	private class SetResultReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Bundle reData = intent.getExtras();
	        int setState = reData.getInt("set_state");
	        String pc_error_code = reData.getString("pc_error_code");
	        String uc_error_code = reData.getString("uc_error_code");
	        String error_msg = reData.getString("error_msg");
	        
	        LogUtil.log(TAG, "SetResultReceiver setState " + setState);
	        LogUtil.log(TAG, "SetResultReceiver pcErrorCode " + pc_error_code);
	        LogUtil.log(TAG, "SetResultReceiver ucErrorCode " + uc_error_code);
	        LogUtil.log(TAG, "SetResultReceiver errorMsg " + error_msg);
	        if(setState == 0){
	            return;
	        }
	        
	        if("1008".equals(pc_error_code)){
	        	showErrorDialog(ResString.get(ResString.Id.invalid_user), true);
	        	return;
	        }
	        
	        if(setState != 0){
	            if(setState == 300){
	            	ToastUtil.show(mContainer, ResString.get(ResString.Id.set_mobile_pwd_succ_toast));
	                
	            	// Relies on mOrderModel from the order reply.
	            	mOrderModel.setHasMobilePwd("Y");
	            	mPayMainPage.payTypePanel.qcoinView.updateOrderModel(mOrderModel);
	            	if(mPayMainPage.payTypePanel.hasPayPwd()){
	            		LogUtil.log("---", "normal");
	            		mPayMainPage.payTypePanel.qcoinView.showState(1);//正常的支付页面
	            	}else{
	            		LogUtil.log("---", "nomore");
	            		mPayMainPage.payTypePanel.qcoinView.showState(4);//去唤醒客户端
	            	}
	            }else if(setState == 400){
	            	ToastUtil.show(mContainer, ResString.get(ResString.Id.reset_mobile_pwd_succ_toast));
	            }else if(setState == 500){
	            	ToastUtil.show(mContainer, ResString.get(ResString.Id.set_mobile_pwd_fail_toast));
	            }else if(setState == 600){
	            	ToastUtil.show(mContainer, ResString.get(ResString.Id.reset_mobile_pwd_fail_toast));
	            }else{
	            	ToastUtil.show(mContainer, ResString.get(ResString.Id.set_mobile_pwd_unknown_toast));
	            }
	        }
	        
	        unregistSetMobilePwdResultReceiver();
	    }
	    
	}

	@Override
	public void goBack(String type, int success) {
		
		PayUtils.hideSoftInput(mContainer);
		// type is compared with class names, so it must be non-null; only success 200 closes the
		// sub page.
		if(type.equals(PassWordPage.class.getName())){
			if(success == 200){
				mPayMainPage.onSubPageClosed();
			}
		}else if(type.equals(PassWordResetPayPage.class.getName())){
			if(success == 200){
				mPayMainPage.onSubPageClosed();
				
				// Same condition under which showNewWindow registered the SMS receiver, so
				// registration and removal stay paired.
				if(!TextUtils.isEmpty(mOrderModel.userBindPhone)){
					//注销广播
					myUnRegisterBroadcast();
				}
				
			}
		}
	}
	
	/**
	 * Values of the server's err_show_type field, read by showErrorMsgByServer.
	 */
	public class ErrorShowType {
		public final static String TOAST = "1";	
		public final static String DIALOG_STAY = "2";	
		public final static String DIALOG_EXIT = "3";	
	}
	
	public void showErrorMsgByServer(String showType, String defaultType, String msg) {
		
		if (TextUtils.isEmpty(showType)) {
			showType = defaultType;
		}
		if (showType.equals(ErrorShowType.DIALOG_STAY)) {
			showErrorDialog(msg,false);
		} else if (showType.equals(ErrorShowType.DIALOG_EXIT)) {
		    showErrorDialog(msg,true);
		} else if (showType.equals(ErrorShowType.TOAST)) {
			ToastUtil.show(mContainer, msg);
		}
	}
	
	@Override
	public void showNewWindow(String type, String token, String user_bindphone, 
			                  String verify_url, String pwd_param, View view) {
		
		if("MOBILE_QCOIN_RESET".equals(type)){
			
			// Built once and reused on later calls, so its state lives until the screen closes.
			if(mPassWordResetPayPage == null){
				mPassWordResetPayPage = new PassWordResetPayPage(
						mContainer, token, user_bindphone, verify_url, pwd_param, this);
				mPassWordResetPayPage.getView().setLayoutParams(
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT, 
								FrameLayout.LayoutParams.FILL_PARENT));
			}

			mPayMainPage.showSubView(mPassWordResetPayPage.getView());
			
			// The SMS receiver is registered only when a bound phone is known, so a code can be
			// filled in automatically.
			if(!TextUtils.isEmpty(user_bindphone)){
				LogUtil.log(TAG, "showNewWindow user_bindphone is not empty.");
				//注册广播
				myRegitsterBroadcast();
			}
			// The triggering view is enabled again after the reset page is shown.
			view.setEnabled(true);
		}
	}

	@Override
	public void clickResetPwd(String newPwd, String verifyCode) {
	    
	    // Both overloads show loading and send a reset request handled by resetPwdCallback; they
	    // differ only in the arguments passed to buildRequest.
	    PayUtils.hideSoftInput(mContainer);
	    ResetPwdRequest resetPwd = new ResetPwdRequest(mContainer, resetPwdCallback);
	    mPayMainPage.showLoading();
	    resetPwd.buildRequest(verifyCode, newPwd,
				createOrderInfo.token, createOrderInfo.secKey).execute();
	}

	@Override
	public void clickResetPwd(String verify_code, String token,
			String new_pwd) {
	    
	    PayUtils.hideSoftInput(mContainer);
	    ResetPwdRequest resetPwd = new ResetPwdRequest(mContainer, resetPwdCallback);
	    mPayMainPage.showLoading();
	    resetPwd.buildRequest(verify_code, token, new_pwd,
				createOrderInfo.token, createOrderInfo.secKey).execute();
	}
	
	private HttpHelper.Callback setPwdCallback = new HttpHelper.Callback() {
		@Override
		public void onResult(int statusCode, JSONObject obj) {
		    
		    mPayMainPage.hideLoading();
		    
		    try {
			if (statusCode == 2) {
			    ToastUtil.show(mContainer, ResString.get(ResString.Id.net_io));
			} else if (statusCode == 3) {
			    ToastUtil.show(mContainer, ResString.get(ResString.Id.net_timeout));
			} else if (statusCode == 5) {
			    ToastUtil.show(mContainer, ResString.get(ResString.Id.net_ex));
			} else if (statusCode == 4) {
			    ToastUtil.show(mContainer, ResString.get(ResString.Id.net_nullpointer));
			} else if (statusCode != -1) {
			    if (statusCode == 1) {
					if (obj == null) {
					    ToastUtil.show(mContainer, ResString.get(ResString.Id.msg_setpwd_failed));
					    return;
					}
					String resultCode = obj.getString("result_code");
					String resultMsg;
					if ("0000".equals(resultCode)) {
					    ToastUtil.show(mContainer, ResString.get(ResString.Id.msg_setpwd_success));
					    
					    //关闭密码设置界面
					    passWordPage.close();
	
					    String dataIndex = curQuestion;
					    // curQuestion must be a decimal string from 1 to QUESTIONS.length, e.g.
					    // "2" records QUESTIONS[1].
					    mOrderModel.setQuestion(dataIndex, SetPwdRequest.QUESTIONS[Integer.valueOf(dataIndex)-1]);
					    mPayMainPage.payTypePanel.qcoinView.updateOrderModel(mOrderModel);
					    if(mPayMainPage.payTypePanel.hasPayPwd()){
	                		LogUtil.log("---", "normal");
	                		mPayMainPage.payTypePanel.qcoinView.showState(0);
	                	}else{
	                		LogUtil.log("---", "nomore");
	                		mPayMainPage.payTypePanel.qcoinView.showState(4);
	                	}
	
					    return;
					} else {
					
					    String errorShowType = obj.optString("err_show_type");
					    resultMsg = obj.getString("result_msg");
					    if(TextUtils.isEmpty(resultMsg)){
			    			resultMsg = ResString.get(ResString.Id.msg_setpwd_failed);
			    		}
					    
					    //统一的错误提示接口
					    showErrorMsgByServer(errorShowType, ErrorShowType.TOAST, resultMsg);
					}
			    }
			}
		    } catch (JSONException e) {
			ToastUtil.show(mContainer, ResString.get(ResString.Id.msg_setpwd_failed));
			LogUtil.log(TAG, "JSONException", e);
		    }
		}
	};
	
	private HttpHelper.Callback resetPwdCallback = new HttpHelper.Callback() {

		@Override
		public void onResult(int statusCode, JSONObject obj) {
			
			if (statusCode == 2) {
				mPayMainPage.hideLoading();
				ToastUtil.show(mContainer, ResString.get(ResString.Id.net_io));
			} else if (statusCode == 3) {
				mPayMainPage.hideLoading();
				ToastUtil.show(mContainer, ResString.get(ResString.Id.net_timeout));
			} else if (statusCode == 5) {
				mPayMainPage.hideLoading();
				ToastUtil.show(mContainer, ResString.get(ResString.Id.net_ex));
			} else if (statusCode == 4) {
				mPayMainPage.hideLoading();
				ToastUtil.show(mContainer, ResString.get(ResString.Id.net_nullpointer));
			} else if (statusCode != -1) {
				if (statusCode == 1) {
					String msg = ResString.get(ResString.Id.msg_setpwd_failed);
					//设置密码之后走支付流程
					String resultMsg = null;
					String resultCode = null;
					String errorShowType = null;
					if (obj != null){
						LogUtil.log(TAG, "setPwdCallback, json is :" + obj.toString());
						try {
							resultCode = obj.getString("result_code");
							// optString is used so a missing err_show_type does not throw and the
							// default type applies instead.
							errorShowType = obj.optString("err_show_type");
							resultMsg = obj.getString("result_msg");
						} catch (JSONException e) {
							LogUtil.log(TAG, "JSONException", e);
						}
					}

					if (!TextUtils.isEmpty(resultMsg)) {
						msg = resultMsg;
					}

					if (resultCode != null) {
						if (resultCode.equals("0000")) {
							//重置之后的扣款
							LogUtil.log(TAG, "setPwdCallback, start pay.");
							// Pays with the pay password held by the reset page.
							PayAfterResetPwd(mPassWordResetPayPage.getPayPwd());
						}else if(resultCode.equals("600116")){
							mPayMainPage.hideLoading();
							mPassWordResetPayPage.restoreState();
							// resultMsg is passed here, while the last branches pass msg, which
							// already holds the fallback text.
							showErrorMsgByServer(errorShowType, ErrorShowType.TOAST, resultMsg);
							
						}else if (resultCode.equals("600124")) {
							mPayMainPage.hideLoading();
	                        mPassWordResetPayPage.restoreState();
							showErrorMsgByServer(errorShowType, ErrorShowType.DIALOG_EXIT, resultMsg);
						} else {
							mPayMainPage.hideLoading();
	                        mPassWordResetPayPage.restoreState();
							showErrorMsgByServer(errorShowType, ErrorShowType.TOAST, msg);
						}
					} else {
						mPayMainPage.hideLoading();
                        mPassWordResetPayPage.restoreState();
						showErrorMsgByServer(null, ErrorShowType.TOAST, msg);
					}
				}
			}

		}

	};
    
    //重置密码之后扣款
	private void PayAfterResetPwd(String pwd) {

		PayRequest qcoinBuy = new PayRequest(mContainer, new HttpHelper.Callback(){
    		@Override
    		public void onResult(int statusCode, JSONObject result) {
    			mPayMainPage.hideLoading();

    			if (statusCode == 2) {
    				showErrorDialog(ResString.get(ResString.Id.net_io));
    			} else if (statusCode == 3) {
    				showErrorDialog(ResString.get(ResString.Id.net_timeout));
    			} else if (statusCode == 5) {
    				showErrorDialog(ResString.get(ResString.Id.net_ex));
    			} else if (statusCode == 4) {
    				showErrorDialog(ResString.get(ResString.Id.net_nullpointer));
    			} else if (statusCode != -1) {
    				if (statusCode == 1) {
    					String resultCode = null;
    					String resultMsg = null;
    					String recordOrderId = null;
						if (result != null){
							LogUtil.log(TAG, "PayAfterResetPwd json is : " + result.toString());
		    				try {	    					
								resultCode = result.getString("result_code");
		    					resultMsg = result.getString("result_msg");
		    					JSONObject jObj = result.getJSONObject("record");
		    					recordOrderId = jObj.getString("mer_trade_code");
		    					
							} catch (Exception e) {
								LogUtil.log(TAG, "Exception", e);
							}
						}

    					String errorMsg = ResString.get(ResString.Id.pay_fail);
    					if (resultMsg != null && !resultMsg.equals("")) {
    						errorMsg = resultMsg;
    					}
    					
    					
    					if (resultCode != null) {
    						if (resultCode.equals("0000")) {
    							mOderNum = recordOrderId;
    							showResultPage(mOderNum);
    						} else if(resultCode.equals("8805")){
    							    showErrorDialog(errorMsg,false);
    							    mPassWordResetPayPage.close();
    							    if(mPayMainPage.payTypePanel.hasPayPwd()){
    	    	                		LogUtil.log("---", "haspaypwd");
    	    	                		mPayMainPage.payTypePanel.qcoinView.showState(0);
    	    	                	}else{
    	    	                		LogUtil.log("---", "nomore");
    	    	                		mPayMainPage.payTypePanel.qcoinView.showState(4);
    	    	                	}
    							    return;
    						} else {
    							showErrorDialog(errorMsg);
    						}
    					} else {
    						showErrorDialog(errorMsg);
    					}
    				}
    			}
    			// Also runs after network error dialogs and exiting dialogs, so the reset page
    			// leaves its busy state.
    			mPassWordResetPayPage.restoreState();
    		}
			
		});
		qcoinBuy.buildPayRequest(pwd,createOrderInfo.token,createOrderInfo.secKey).execute();
	
	}

	@Override
	public void clickRequestSMSCode(String type, String token) {
		
		// Only the reset type requests a code; the reset page is told first, and no loading
		// indicator is shown for this request.
		if("MOBILE_QCOIN_RESET".equals(type)){
			
			if(mPassWordResetPayPage != null){
				mPassWordResetPayPage.onRequestSmsCode();
			}
			
			SmsCodeRequest smsCode = new SmsCodeRequest(
					mContainer, requestSMSCode);
			smsCode.buildRequest(token, SmsCodeRequest.SmsType.reset_qcoin_paypwd,
					createOrderInfo.token, createOrderInfo.secKey).execute();
		}
	}
	
	private HttpHelper.Callback requestSMSCode = new HttpHelper.Callback() {
		@Override
		public void onResult(int statusCode, JSONObject obj) {
		   
			if (statusCode == 2) {
			    handleRequestSMSCodeError();
			} else if (statusCode == 3) {
			    handleRequestSMSCodeError();
			} else if (statusCode == 5) {
			    handleRequestSMSCodeError();
			} else if (statusCode == 4) {
			    handleRequestSMSCodeError();
			} else if (statusCode != -1) {
			    if (statusCode == 1) {
				
				String errorMsg = ResString.get(ResString.Id.request_sms_failed);
				if (obj != null){
				    String resultMsg = null;
				    String resultCode = null;
				    String errorShowType = null;
				    try {
					resultCode = obj.getString("result_code");	
					errorShowType = obj.optString("err_show_type");
					resultMsg = obj.getString("result_msg");
					// Read last, so a reply without smscodelen still keeps the fields above and
					// leaves mMessageLength at its earlier value.
					int smsCodeLen = obj.getInt("smscodelen");
					mMessageLength = smsCodeLen;
					LogUtil.log(TAG, "requestSMSCode, smscodelen is : " + smsCodeLen);
				    } catch (JSONException e) {
					LogUtil.log(TAG, "JSONException", e);
				    }
				    
				    LogUtil.log(TAG, "requestSMSCode json is : " + obj.toString());

				    if (resultMsg != null && !resultMsg.equals("")) {
					errorMsg = resultMsg;
				    }

				    if (resultCode != null
					    && "0000".equals(resultCode)){
					LogUtil.log(TAG, "短信申请成功");
					handleRequestSMSCodeSuccess();
				    } else {
					handleRequestSMSCodeError();
					showErrorMsgByServer(errorShowType, ErrorShowType.TOAST, errorMsg);
				    }
				} else {
				    handleRequestSMSCodeError();
				}
	
			    }
			}
		}

	};
	
	private void handleRequestSMSCodeSuccess() {
	    
	    // The reset page is updated only while shown, getting the sent state and the current code
	    // length.
	    ToastUtil.show(mContainer, ResString.get(ResString.Id.request_sms_success));
	    
	    if(mPassWordResetPayPage != null && mPassWordResetPayPage.getView().isShown()){
		mPassWordResetPayPage.onSmsCodeSent();
		mPassWordResetPayPage.setSmsCodeLength(mMessageLength);
	    }
	}
	
	private void handleRequestSMSCodeError() {
	    
	    // The page's failed state is set only while the reset page is on screen.
	    ToastUtil.show(mContainer, ResString.get(ResString.Id.request_sms_failed));
	    
	    if(mPassWordResetPayPage != null && mPassWordResetPayPage.getView().isShown()){
		mPassWordResetPayPage.onSmsCodeFailed();
	    }
	}
	
	private void handleSMSCodeAutoInput(String sms){
		
		 // The toast always shows; the code is filled in only while the reset page is visible.
		 ToastUtil.show(mContainer, ResString.get(ResString.Id.sms_auto_input));
	 	
		 if(mPassWordResetPayPage != null && mPassWordResetPayPage.getView().isShown()){
			 mPassWordResetPayPage.fillSmsCode(sms);
		 }
	}
	 
	 /**
	 * 注册广播接收器
	 */
    public void myRegitsterBroadcast() {
    	LogUtil.log(TAG, "enter myRegitsterBroadcast()");
    	// The receiver object is created once; if that fails nothing is registered.
    	if(mMessageReceivedManager == null){
			try {
				mMessageReceivedManager = new MessageReceivedManager();
			} catch (Exception e) {
				LogUtil.log(TAG, "new MessageReceivedManager failed.");
				return;
			}
		}
    	
    	// isSMSReceiverReg stops a second registration of the same receiver.
    	if(mMessageReceivedManager != null && !isSMSReceiverReg){
			try {
				mContainer.registerReceiver(mMessageReceivedManager, new IntentFilter(RECEIVE_MESSAGE));
				isSMSReceiverReg = true;
				LogUtil.log(TAG, "register MessageReceivedManager success.");
			} catch (Exception e) {
				LogUtil.log(TAG, "register MessageReceivedManager failed.");
			}
    	}
	}
	/**
     * 反注册广播接收器 
     */
	public void myUnRegisterBroadcast() {
		LogUtil.log(TAG, "enter myUnRegisterBroadcast()");
		// The object is dropped after unregistering, so the next registration creates a new
		// receiver.
		if(mMessageReceivedManager != null && isSMSReceiverReg){
			try {
				mContainer.unregisterReceiver(mMessageReceivedManager);
				mMessageReceivedManager = null;
				isSMSReceiverReg = false;
				LogUtil.log(TAG, "unregister MessageReceivedManager success.");
			} catch (Exception e) {
				LogUtil.log(TAG, "unregister MessageReceivedManager failed.");
			}
		}
	}
	
	/**
	 * 接收短信广播消息
	 */
	public class MessageReceivedManager extends BroadcastReceiver {

		private String logTag = "MyReceivedManagerPWP";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				LogUtil.log("TAG", "MessageReceivedManager onReceive");
				if(intent.getAction().equals(RECEIVE_MESSAGE)){
					Bundle bundleReceived = intent.getExtras();
					Object[] pdus = (Object[]) bundleReceived.get("pdus");
					// A broadcast without PDUs is ignored.
					if(pdus == null || pdus.length <= 0){
						return ;
					}
					LogUtil.log(logTag, "pdus.length is : " + pdus.length);
					SmsMessage[] messages = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					for (SmsMessage currentMsg : messages) {
						String messageContent = currentMsg.getMessageBody();
						LogUtil.log(logTag, "get message content is " + messageContent);
						String smsCode = PayUtils.SmsParser.parseCode(context, messageContent, mMessageLength);
						if(smsCode != null){
							handleSMSCodeAutoInput(smsCode);
						}
					}
				}else{
					LogUtil.log(logTag, "not our message.");
				}
			}catch (Exception ex) {
				LogUtil.log(logTag, "Exception", ex);
			}catch (OutOfMemoryError oom){
				LogUtil.log(logTag, "catch OutOfMemoryError");
			}

		}
	}
	
	
	/**
	 * Converts GSM ASU to dBm as -113 + 2 * asu, with 99 mapped to -1. Examples: 15 gives -83, 0
	 * gives -113, 99 or -1 gives -1.
	 */
	private int GsmSignalStrengthToDbm(int gsmid) {
		

		// 99 means unknown
		if (99 == gsmid) {
			gsmid = -1;
		}

		if (-1 != gsmid) {
			return -113 + 2 * gsmid;
		} else {
			return -1;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public ViewGroup getRootViewGroup() {
		// mPayMainPage is built in onCreate, so this returns null if called earlier.
		return mPayMainPage.getRootView();
	}
}
