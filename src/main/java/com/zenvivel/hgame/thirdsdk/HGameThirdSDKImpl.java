/*
 * Connects the game's generic SDK interface to the Matrix game center SDK. Activity lifecycle
 * calls are forwarded to Matrix using the stored Activity. Login, relogin, pay and exit each
 * launch ContainerActivity with a function_code extra and turn the JSON string handed to the
 * dispatcher callback into HGameResultCallback events. Pay and role reporting accept JSON strings
 * that Gson maps onto the nested PTPayData and PTRoleInfo classes. The three-argument constructor
 * must run before init or any Activity-bound call, because it is the only place mContext and
 * mResultCallback are set.
 */
package com.zenvivel.hgame.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360SDK SDK接入实现
 *
 */
public class HGameThirdSDKImpl implements HGameThirdSDK{

	private PTConfig mConfig; //360SDK的配置信息
	private HGameResultCallback mResultCallback; //SDK回调
	private Activity mContext; //Activity对象
	private String mConfigJsonStr;
	
	/**
	 * Stores the Activity and callback that every Matrix call and result handler below uses;
	 * parseConfig returns null for a null or empty string.
	 */
	public HGameThirdSDKImpl(Activity activity, HGameResultCallback resultCallback, String configStr){
		mResultCallback = resultCallback;
		mContext = activity;
		mConfigJsonStr = configStr;
		parseConfig(configStr);
	}
	
	/**
	 * Leaves mContext and mResultCallback null, so of the calls that reach Matrix, only
	 * initInApplication (which takes its own Application) has what it needs.
	 */
	public HGameThirdSDKImpl(){
		
	}
	
	@Override
	public void attachBaseContext(Application application) {

	}

	@Override
	public void initInApplication(Application application) {
		
		Matrix.initInApplication(application);
	}

	@Override
	public void initLogin() {
	}

	@Override
	public void initPay() {
	}

	@Override
	public void init() {
		// Only result codes 2091 and 258 are acted on; any other code passed to this callback is
		// ignored.
		Matrix.setActivity(mContext, new CPCallBackMgr.MatrixCallBack() {

			@Override
			public void execute(Context context, int resCode, String msg) {
				switch (resCode) {
				case 2091:
					mResultCallback.onInitSuccess();
					break;
				case 258:
					// Starts this class's own relogin flow, which reports through onLoginSuccess
					// or onLoginFail rather than onRelogin.
					relogin();
					break;
				default:
					break;
				}
			}
		}, false);
	}
	
	@Override
	public void onApplicationConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}

	@Override
	public void onStart() {
		// Each lifecycle forward passes mContext, not an Activity argument, so it relies on the
		// Activity given to the constructor.
		Matrix.onStart(mContext);
	}

	@Override
	public void onRestart() {
		Matrix.onRestart(mContext);
	}

	@Override
	public void onResume() {
		Matrix.onResume(mContext);
	}

	@Override
	public void onPause() {
		Matrix.onPause(mContext);
	}

	@Override
	public void onStop() {
		Matrix.onStop(mContext);
	}

	@Override
	public void onDestroy() {
		Matrix.destroy(mContext);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onNewIntent(Intent intent) {
		Matrix.onNewIntent(mContext, intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Matrix.onActivityResult(mContext, requestCode, resultCode, data);
	}

	@Override
	public void login() {
		
		// Login runs through ContainerActivity with function_code 257, and the result arrives as a
		// JSON string in onFinished.
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtra("function_code", 257);
		intent.putExtra("screen_orientation",false);
		Matrix.execute(mContext, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				// errno starts at -1 and the token at empty, so any parse failure leaves a failing
				// pair; null data, bad JSON, or a missing errno, data or access_token key is
				// caught here and ends in onLoginFail.
				int errno = -1;
				String accessToken = "";
				try{
					JSONObject jsondata = new JSONObject(data);
					errno = jsondata.getInt("errno");
					JSONObject proData = jsondata.getJSONObject("data");
					accessToken = proData.getString("access_token");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Both checks are needed: for example {"errno":0,"data":{"access_token":""}}
				// parses cleanly but still fails because the token is empty.
				if (errno == 0 && !TextUtils.isEmpty(accessToken)){
					
					final PTLoginData loginData = new PTLoginData();
					loginData.token = accessToken;
					mResultCallback.onLoginSuccess(loginData);
				}else {
					mResultCallback.onLoginFail();
				}
			}
		});
	}

	@Override
	public void relogin() {
		
		// Same flow and result handling as login, but with function_code 258.
		final Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtra("function_code", 258);
		intent.putExtra("screen_orientation",false);
		
		Matrix.execute(mContext, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				int errno = -1;
				String accessToken = "";
				try{
					JSONObject jsondata = new JSONObject(data);
					errno = jsondata.getInt("errno");
					JSONObject proData = jsondata.getJSONObject("data");
					accessToken = proData.getString("access_token");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if (errno == 0 && !TextUtils.isEmpty(accessToken)){
					
					final PTLoginData loginData = new PTLoginData();
					loginData.token = accessToken;
					mResultCallback.onLoginSuccess(loginData);
				}else {
					mResultCallback.onLoginFail();
				}
			}
		});
	}

	@Override
	public void pay(String payJson) {
		// Gson maps the snake_case keys from BuildConfig onto PTPayData; keys that are absent
		// leave the matching fields null.
		final PTPayData payData = new Gson().fromJson(payJson, PTPayData.class);
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", false);
		bundle.putString("qihoo_user_id", payData.qihooUserId);
		bundle.putString("amount", payData.amount);
		bundle.putString("product_name", payData.productName);
		bundle.putString("product_id", payData.productId);
		bundle.putString("notify_uri", payData.notifyUri);
		bundle.putString("app_name", payData.appName);
		// The JSON user_name and user_id values are sent twice: under app_user_name/app_user_id
		// here and under ROLE_NAME/ROLE_ID below.
		bundle.putString("app_user_name", payData.userName);
		bundle.putString("app_user_id", payData.userId);
		bundle.putString("token_id", payData.tokenId);
		bundle.putString("order_token", payData.orderToken);
		bundle.putString("app_order_id", payData.appOrderId);
		bundle.putInt("function_code", 1025);
		// productCount must be an integer string: "5" becomes 5, but a null or non-numeric value
		// throws NumberFormatException before the activity starts. The same applies to
		// exchange_rate below.
		bundle.putInt("PRODUCT_COUNT", Integer.parseInt(payData.productCount));
		bundle.putString("SERVER_ID", payData.serverId);//serverId
		bundle.putString("SERVER_NAME", payData.serverName);//serverName
		bundle.putInt("EXCHANGE_RATE", Integer.parseInt(payData.exchange_rate)); //兑换比例
		bundle.putString("ROLE_ID", payData.userId);//角色ID
		bundle.putString("ROLE_NAME", payData.userName);//角色名
		// Role grade, balance, VIP, party and server role fields are fixed values and do not
		// depend on payData.
		bundle.putInt("ROLE_GRADE", 1);//角色等级
		bundle.putInt("ROLE_BALANCE", 10000);//游戏币余额
		bundle.putString("ROLE_VIP", "0");//角色VIP等级
		bundle.putString("ROLE_USERPARTY", "");//用户帮会信息
		
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);

		Matrix.invokeActivity(mContext, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {

				// A null or empty result counts as a payment failure before any JSON parsing is
				// attempted.
				if (TextUtils.isEmpty(data)) {
					mResultCallback.onPayFail();
					return;
				}

				try {
					final JSONObject json = new JSONObject(data);
					final int code = json.getInt("error_code");
					// 0 maps to success, -1 to cancel, and -2, 1, 4009911 and 4010201 to failure;
					// any other error_code produces no callback at all.
					switch (code) {
					case 0: // success
						mResultCallback.onPaySuccess();
						break;
					case -1: // cancel
						mResultCallback.onPayCancel();
						break;
					case -2:
					case 1: // payed error
					case 4009911:
					case 4010201:
						mResultCallback.onPayFail();
						break;
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing error_code is reported as a failure.
					mResultCallback.onPayFail();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void reportRoleInfo(String roleJson) {
		
		// Keys that are absent keep their initial values: empty strings for the server and role
		// fields, null for score and vip, and 0 for rolelevel and type. A missing type therefore
		// counts as ROLE_TYPE_LOGIN.
		final PTRoleInfo roleState = new Gson().fromJson(roleJson, PTRoleInfo.class);
		
		HashMap<String, String> map = new HashMap<String, String>();

		// A type outside 0–2 adds no "type" entry, but the rest of the map is still sent.
		if (roleState.type == PTRoleInfo.ROLE_TYPE_LOGIN) {
			map.put("type", "enterServer");
		} else if (roleState.type == PTRoleInfo.ROLE_TYPE_UPGRADE) {
			map.put("type", "levelUp");
		} else if (roleState.type == PTRoleInfo.ROLE_TYPE_CREATE) {
			map.put("type", "createRole");
		}

		map.put("zoneid", roleState.serverid);
		map.put("zonename", roleState.servername);
		map.put("roleid", roleState.roleid);
		map.put("rolename", roleState.rolename);
		map.put("professionid", "0");
		map.put("profession", "无");
		map.put("rolelevel", String.valueOf(roleState.rolelevel));
		// A null or empty score is sent as "0"; vip is passed through unchanged, even when it is
		// null.
		map.put("power", TextUtils.isEmpty(roleState.score) ? "0" : roleState.score);
		map.put("vip", roleState.vip);
		map.put("gender", "无");
		map.put("balance", "0");
		map.put("partyid", "0");
		map.put("partyname", "无");
		map.put("partyroleid", "0");
		map.put("partyrolename", "无");
		map.put("friendlist", "无");
		map.put("ranking", "无");

		Matrix.statEventInfo(mContext, map);
	}

	@Override
	public void exitApplication() {
		// The exit dialog uses function_code 2050 and is launched with invokeActivity, the same
		// way as pay.
		final Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", false);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);

		Matrix.invokeActivity(mContext, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				try {
					JSONObject jsonRes = new JSONObject(data);
					int which = jsonRes.getInt("which");
					// A JSON result whose which value is not 2, or that fails to parse as JSON,
					// produces no callback, so the game keeps running.
					if (which == 2) { // which为2时回调游戏退出
						mResultCallback.onExit();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Returns null for empty input; otherwise Gson fills a PTConfig, which declares no fields.
	 */
	private PTConfig parseConfig(String configStr){
		if (TextUtils.isEmpty(configStr))
			return null;
		Gson gson = new Gson();
		
		return gson.fromJson(configStr, PTConfig.class);
	}
	
	//以下为SDK相关信息
	/**
	 * 360SDK配置数据
	 *
	 */
	public class PTConfig{
		
	}
	
	/**
	 * 360SDK登录返回数据
	 *
	 */
	public class PTLoginData{
		@SerializedName("token")
		public String token; //token参数
		
		/**
		 * 转换为登录URL参数
		 */
		public String toUrl(){
			// Builds a query string from the token: for example token "abc" gives "?token=abc",
			// and a null token gives "?token=null" through string concatenation.
			final StringBuffer edata = new StringBuffer("");
			edata.append("?").append(BuildConfig.LOGIN_TOKEN + "=" + token); 
			return edata.toString();
		}
	}
	
	/**
	 * 360SDK支付数据
	 *
	 */
	public class PTPayData{

		/**
		 * Each JSON key comes from a BuildConfig constant; pay() reads every field here except
		 * gameMoneyName.
		 */
		@SerializedName(BuildConfig.PAY_USER_ID) //用户ID
		public String userId;
		
		@SerializedName(BuildConfig.PAY_APP_ORDER_ID) //订单ID
		public String appOrderId;
		
		@SerializedName(BuildConfig.PAY_USER_NAME) //用户名称
		public String userName;
		
		@SerializedName(BuildConfig.PAY_PRODUCT_NAME) //商品名称
		public String productName;
		
		@SerializedName(BuildConfig.PAY_PRODUCT_ID) //商品ID
		public String productId;
		
		@SerializedName(BuildConfig.PAY_NOTIFY_URI) //通知URL
		public String notifyUri;
		
		@SerializedName(BuildConfig.PAY_APP_NAME) //app名称
		public String appName;
		
		@SerializedName(BuildConfig.PAY_TOKEN_ID) //token ID
		public String tokenId;
		
		@SerializedName(BuildConfig.PAY_ORDER_TOKEN) //订单token
		public String orderToken;
		
		@SerializedName(BuildConfig.PAY_SERVER_ID) //服务器ID
		public String serverId;
		
		@SerializedName(BuildConfig.PAY_PRODUCT_COUNT) //商品数量
		public String productCount;
		
		@SerializedName(BuildConfig.PAY_AMOUNT) //金额
		public String amount;
		
		@SerializedName(BuildConfig.PAY_SERVER_NAME) //服务器名称
		public String serverName;
		
		@SerializedName(BuildConfig.PAY_QIHOO_USER_ID) //360用户ID
		public String qihooUserId;
		
		@SerializedName(BuildConfig.PAY_GAME_MONEY_NAME) //游戏币名称
		public String gameMoneyName;
		
		/**
		 * Kept as a string in JSON but parsed with Integer.parseInt in pay, so it must hold an
		 * integer.
		 */
		@SerializedName(BuildConfig.PAY_EXCHANGE_RATE) //充值比例
		public String exchange_rate;
	}
	
	/**
	 * 360SDK角色信息
	 *
	 */
	public static class PTRoleInfo{
		/**
		 * Values expected in the type field; reportRoleInfo maps them to enterServer, createRole
		 * and levelUp.
		 */
		public static final int ROLE_TYPE_LOGIN = 0;
		public static final int ROLE_TYPE_CREATE = 1;
		public static final int ROLE_TYPE_UPGRADE = 2;
		
		@SerializedName("serverid")
		public String serverid = "";
		
		@SerializedName("servername")
		public String servername  = "";
		
		@SerializedName("roleid")
		public String roleid = "";
		
		@SerializedName("rolename")
		public String rolename = "";
		
		/**
		 * Read as a JSON number and turned back into a string with String.valueOf when reported,
		 * so 12 becomes "12".
		 */
		@SerializedName("rolelevel")
		public int rolelevel; //等级
		
		@SerializedName("type")
		public int type;
		
		@SerializedName("score")
		public String score;
		
		@SerializedName("vip")
		public String vip;
	}
}
