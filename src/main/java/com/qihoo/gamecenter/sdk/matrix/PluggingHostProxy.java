/*
 * Takes numbered commands sent by loaded plugins and carries them out in the host.
 * doPluggingCommand matches the command code against a fixed chain of values. Each branch either
 * returns host data (login state, user fields, screen metrics, page URLs, prefs) or starts
 * host-side work such as login, payment, sharing, real-name checks or web pages. Work that
 * finishes later reports back through ApkPluggingManager, either with
 * doPluginCommandFormHostToCurPlugin and a result code or with doPluggingCommand(1, 31, n, ...).
 * The WeChat, QQ and Weibo authorisations each end by routing a login intent built from
 * LoginPluginBridge's static intent and callback. The Activity given to the constructor is the
 * context for most intents, toasts and helpers.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.alipay.sdk.app.PayTask;
import com.pribetra.plugin.api.PribetraPlugin;
import com.fentenix.alpha.interfaces.callback.IPayResultCallback;
import com.fentenix.alpha.sdk.main.FenteNix;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.SDKVersion;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.common.diagnose.DiagnoseCallback;
import com.qihoo.gamecenter.sdk.common.diagnose.DiagnoseType;
import com.qihoo.gamecenter.sdk.common.diagnose.NetDiagnoser;
import com.qihoo.gamecenter.sdk.common.utils.AuthUtils;
import com.qihoo.gamecenter.sdk.common.utils.DebugLog;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.JsonUtils;
import com.qihoo.gamecenter.sdk.common.utils.PrefsUtils;
import com.qihoo.gamecenter.sdk.common.utils.RealNameUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.hook.HookLog;
import com.qihoo.gamecenter.sdk.login.plugin.LoginPluginBridge;
import com.qihoo.gamecenter.sdk.login.plugin.qq.QQLoginHelper;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginRouter;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginState;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginLog;
import com.qihoo.gamecenter.sdk.login.plugin.util.RealNameStats;
import com.qihoo.gamecenter.sdk.login.plugin.weibo.WeiboTokenStore;
import com.qihoo.gamecenter.sdk.pay.bank.PayBankManager;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.qihoo.gamecenter.sdk.social.core.manager.SocialManager;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletin;
import com.qihoo.gamecenter.sdk.support.exit.ExitConfig;
import com.qihoo.gamecenter.sdk.support.gameunionplugin.GameUnionPlugin;
import com.qihoo.gamecenter.sdk.support.pageurl.PageUrlUtils;
import com.qihoo.gamecenter.sdk.support.systemmessage.SystemMessage;
import com.qihoo.gamecenter.sdk.support.utils.LogUtils;
import com.qihoo.gamecenter.sdk.support.utils.ShareUtils;
import com.qihoo.gamecenter.sdk.support.wxlogin.WxLoginHelper;
import com.qihoo.gamecenter.sdk.support.wxlogin.WxLoginResult;
import com.qihoo.gamecenter.sdk.suspend.core.SuspendManager;
import com.qihoo.sdkplugging.host.ApkPluggingManager;
import com.qihoo.sdkplugging.host.PluggingCommandCallback;
import com.qihoo.stat.QHStatDo;
import com.qihoo360.mobilesafe.clearsdkwrapper.ProcessClearWrapper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件向母体发送命令
 * 
 */
public class PluggingHostProxy implements PluggingCommandCallback {
	private static final String TAG = "PluggingHostProxy";
	/**
	 * Created on first use by getWxLoginHelper and then reused for later WeChat authorisations, so
	 * init runs once per proxy.
	 */
	private WxLoginHelper helper;
	/**
	 * Only the constructor assigns this, so every later command sees the same activity, or the
	 * same null.
	 */
	private Activity mActivity = null ;

	public PluggingHostProxy(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 母体响应插件发送过来的命令的入口
	 */
	@Override
	public Object doPluggingCommand(Integer mainCommand, Integer subCommand, Integer command, Object paramObj) {
		// Dispatch uses command alone; mainCommand and subCommand are received but never read. A
		// branch that produces data sets obj, which is returned to the plugin; branches that only
		// start work leave it null, as does a code that matches no branch. command is an Integer
		// compared with int literals, so it is unboxed, and a null command throws inside the try,
		// is logged and yields null.
		DebugLog.d(TAG, "[doPluggingCommand] command=" + command);
		// 这里写母体处理调用插件的代码
		Object obj = null;
		// Any exception from a branch is caught below and logged, and whatever obj held by then is
		// returned. This includes a ClassCastException when paramObj has the wrong type for its
		// command.
		try {
			if (command == 20004) {
				DebugLog.d(TAG, "[doPluggingCommand] 是否是登录状态");
				// Boxed to Boolean; true only when cookie, access token and qid are all non-empty.
				obj = isLogined();
			} else if (command == 20005) {
				// Nothing is returned here; the login outcome reaches the plugin later as command
				// 8 carrying the cookie.
				startLogin(mActivity);
			} else if(command == 20007){
				//显示webView
				openWebView(mActivity, (String) paramObj);
			}else if(command == 20006){
				//爱贝支付
				startIappayPay(paramObj);
			}else if(command == 20048){
				//聚合支付
				startPribetra(paramObj);
			}else if(command == 20008){
				//支付宝sdk支付
				startAlipay(paramObj);
			}else if(command  == 20049){
				//现在支付
				startNowPay(paramObj);
			}
			else if (command == 20002) {
				obj = DisplayUtils.getScreenSize();
			} else if (command == 20021) {
				obj = DisplayUtils.getScreenDensity();
			}else if(command == 20016){
				DebugLog.d(TAG, "执行游戏加速");
				//开启游戏加速功能
				new ProcessClearWrapper((Activity)paramObj).boot();
			}else if(command == 20014){
				DebugLog.d(TAG, "打开全屏的webview");
				//打开全屏的webview
				openFullScreenWebview((String) paramObj);
			}else if(command == 20015){
				DebugLog.d(TAG, "打开 活动弹板 的webview");
				//打开 活动弹板 的webview
				openFloatBoardWebview();
			} 
			else if(command == 20017){
				obj = getUserQid();
			}else if(command == 20003){
				obj = getUserQt();
			}else if(command == 20063){
				//插件发送保存qid的command
				DebugLog.d(TAG, "插件向母体保存qid的obj =" + obj);
				DebugLog.d(TAG, "paramObj instanceof String:" + (paramObj instanceof String));
				// Only a String payload is saved. Any other payload, null included, is still
				// echoed back, since obj is set to paramObj either way.
				if(paramObj instanceof String){
					String qid = (String) paramObj;
					DebugLog.d(TAG, "获取插件向母体发命令保存的qid " + qid);
					LoginState.saveQid(mActivity, qid);
				}
				obj = paramObj;
			}else if(command == 20066){
				//插件发送保存token的command
				DebugLog.d(TAG, "插件向母体保存token的obj =" + obj);
				DebugLog.d(TAG, "paramObj instanceof String:" + (paramObj instanceof String));
				if(paramObj instanceof String){
					String token = (String) paramObj;
					DebugLog.d(TAG, "获取插件向母体发命令保存的token " + (TextUtils.isEmpty(token) ? "null" : "***"));
					LoginState.saveToken(token);
				}
				obj = paramObj;
			}else if(command == 20064){
				DebugLog.d(TAG, "插件向母体发送清除数据的命令");
				//插件发送清除数据的命令
				try {
					// A failure in clear is swallowed locally, so this command returns null
					// normally instead of going through the outer catch.
					SdkInfo.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(command == 20061){
				//插件发送保存cookie的command
				DebugLog.d(TAG, "插件向母体保存cookie的obj =" + obj);
				DebugLog.d(TAG, "paramObj instanceof String[]:" + (paramObj instanceof String[]));
				// Takes an array of cookies; the single-cookie variant is the next command, which
				// expects one String.
				if(paramObj instanceof String[]){
					String[] cookies = (String[]) paramObj;
					DebugLog.d(TAG, "获取插件向母体发命令保存的 cookies " + cookies);
					SdkInfo.saveCookies(cookies);
				}
				obj = paramObj;
			}else if(command == 20062){
				//插件发送保存cookie的command
				DebugLog.d(TAG, "插件向母体保存cookie的 obj =" + (paramObj == null ? null : "***"));
				DebugLog.d(TAG, "paramObj instanceof String:" + (paramObj instanceof String));
				if(paramObj instanceof String){
					String s_cookie = (String) paramObj;
					DebugLog.d(TAG, "获取插件向母体发命令保存的 cookies " + (TextUtils.isEmpty(s_cookie) ? "null" : "***"));
					SdkInfo.saveCookie(s_cookie);
				}
				obj = paramObj;
			}else if(command == 20019){
				obj = getUserAccount();
			}else if(command == 20018){
				obj = getUserAccessToken();
			}else if(command == 20020){
				// The payload is only logged; the switch itself goes through the matrix callback
				// in dologinSwitchAccounts.
				String version = (String) paramObj;
				DebugLog.d(TAG, "执行切换账号:" + version);
				dologinSwitchAccounts();
			}else if(command == 20022){
				obj = getBBSUrl();
			}else if(command == 20023){
				obj = getKefuUrl();
			}else if(command == 20024){
				DebugLog.d(TAG, "修改自动登录配置文件" + (String) paramObj);
				try {
					// Stores paramObj as the try_auto_login value in the autologin_config prefs.
					// The next command reads it back with "1" as the default, so a device that has
					// never stored a value reads "1".
					PrefsUtils.put(mActivity, "try_auto_login", (String) paramObj, "autologin_config");
				} catch (Exception e) {
				}
			}else if(command == 20025){
				DebugLog.d(TAG, "获取自动登录配置文件");
				obj = PrefsUtils.get(mActivity, "try_auto_login","1", "autologin_config");
				DebugLog.d(TAG, "获取自动登录配置文件: " + obj);
			}else if(command == 20026){
				// 获取nick数据字段
				obj = SdkInfo.getUserNick();
			} else if(command == 20027){
				// 获取sid数据字段
				obj = SdkInfo.getUserSid();
			}else if(command == 20028){
				// paramObj must be a Context; a null one makes logoutFromCommand return without
				// doing anything.
				logoutFromCommand((Context)paramObj);
			}
			//显示系统通知
			else if (command == 20029) {
				String strNoti = (String) paramObj;
				// A null or empty text shows nothing. The toast is placed on the plugging
				// manager's work activity, not on mActivity.
				if (strNoti != null && strNoti.length() > 0) {
					ToastUtils.showAtPosition(
							ApkPluggingManager.getInstance().getWorkActivity(),
							strNoti, Gravity.BOTTOM);
				}
			}
			//禁止系统通知
			else if (command == 20030) {
				SystemMessage.getInstance(mActivity).setEnabled(false);
			}
			//启用系统通知
			else if (command == 20031) {
				SystemMessage.getInstance(mActivity).setEnabled(true);
			}
			else if (command == 20033) {
				// Returns a Boolean telling whether a CP callback is registered for the Integer
				// action id in paramObj.
				obj = findCpCallback(paramObj);
			}
			else if (command == 20034) {
				returnCpExcuteCallback(paramObj);
			}
			else if (command == 20035) {
				doPayCallback(paramObj);
			}
			//银行卡信息解绑调起sdk内部的reset
			else if (command == 20038) {
				HookLog.v("jw", "unbind bank refresh");
				// The bank data is reset first and then marked for refresh, so the next read
				// rebuilds it.
				PayBankManager.reset();
				PayBankManager.setRefresh(true);
			}
			//打开实名制
			else if (command == 20037) {
				// A payload that is not an Integer is only logged, and nothing happens when the
				// user is not logged in. Code 0 opens the real-name page directly. Any other code
				// first runs the query in startRealNameTest, which acts only on codes 1, 2 and 3.
				if(paramObj instanceof Integer){
					Integer code = (Integer)paramObj;
					DebugLog.d(TAG, "实名制开始，登录信息 accessToken ==>" + (TextUtils.isEmpty(getUserAccessToken()) ? "null" : "***") + ",qihooId==>" + getUserQid());
					if(isLogined()){
						if(code != 0){
							startRealNameTest(getUserAccessToken(),getUserQid(),code);
						}else{
							//做强制实名制，代码放在母体
							SocialManager.openRealName(mActivity);
						}
					}
				}else{
					DebugLog.d(TAG, "打开实名制时传递参数有误==" + (paramObj == null ? null : paramObj.toString()));
				}
			}
			//支付的时候调用实名制
			else if (command == 20041) {
				DebugLog.d(TAG, "支付插件命令====开始了");
				// Each of the three paths ends with doPluggingCommand(1, 31, 22, null), so the pay
				// plugin is resumed whether real-name is refused, fails to open, or opens and
				// finishes.
				boolean canOpen = SocialManager.checkRealName(mActivity, getUserQid());
				if(canOpen){
					boolean isOpenSuc = SocialManager.openRealName(mActivity, new IDispatcherCallback() {
						@Override
						public void onFinished(String data) {
							DebugLog.d(TAG, "关闭支付插件调起的实名制");
							// 完成实名制后，也执行支付插件的命令
							ApkPluggingManager.getInstance().doPluggingCommand(1,
									31, 22, null);
						}
					});
					if(!isOpenSuc){
						DebugLog.d(TAG, "没有打开 实名制");
						ApkPluggingManager.getInstance().doPluggingCommand(1,
								31, 22, null);
					}
				}else{
					DebugLog.d(TAG, "压根不能调起的实名制");
					ApkPluggingManager.getInstance().doPluggingCommand(1,
							31, 22, null);
				}
			}
			//打开账户余额
			else if (command == 20039) {
				// Opens ContainerActivity with function code 1037 in a new task.
				// screen_orientation is true only when the device is currently landscape.
				Bundle bundle = new Bundle();
				bundle.putInt("function_code", 1037);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClassName(mActivity, "com.qihoo.gamecenter.sdk.activity.ContainerActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("screen_orientation", mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				intent.putExtra("is_in_sdk_call",true);
				mActivity.startActivity(intent);
			}
			//打开支付宝签约
			else if (command == 20040) {
				// Unlike the branch above, screen_orientation is always false here, and the title
				// and load-url-data extras set up a web layer.
				Intent intent = new Intent();
				intent.putExtra("function_code", 2091);
				intent.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "支付宝签约");
				intent.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
				intent.putExtra("screen_orientation", false);
				intent.putExtra("is_in_sdk_call",true);
				intent.setClassName(mActivity ,"com.qihoo.gamecenter.sdk.activity.ContainerActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("is_in_sdk_call",true);
				mActivity.startActivity(intent);
			} else if (command == 20043) {
			} else if (command == 20042) {
				String group_id =null;
				// obj stays null unless paramObj is a String group id. The instanceof test alone
				// already rejects null.
				if (paramObj != null && paramObj instanceof String) {
					group_id = (String) paramObj;
					obj = GameUnionPlugin.getData(mActivity, group_id);
				}
			}
			else if(command == 20047){
				// A payload that is not a JSONObject throws ClassCastException, which the outer
				// catch logs; a null one returns in doThirdShare.
				doThirdShare((JSONObject)paramObj);
			}else if(command == 20075){
				doShare640((JSONObject)paramObj);
			}
			else if(command == 20065){
				DebugLog.d(TAG, "登录结束的命令处理");
				loginEndFromPlugin(paramObj);
			} else if (command == 20067) {
				obj = PageUrlUtils.getActivityUrl(mActivity);
			}else if(command == 20068){
				DebugLog.d(TAG, "登录插件命令====开始了");
				//插件登录  的 入口代码
				SocialManager.openLogin(mActivity,  new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
					}
				});
			} else if(command == 20070){
				//微信发起授权，在母体中进行授权
				DebugLog.d(TAG, "PluggingHostProxy 插件里微信发起授权，在母体中进行授权");
				// The toast is shown before the install check. Without WeChat, the plugin gets a
				// failure text, the login route restarts without a code, and the method returns
				// null at once.
				ToastUtils.show(mActivity, "正在打开微信...");
				WxLoginHelper helper = getWxLoginHelper();
				if(!helper.isWxInstalled()){
					ToastUtils.show(mActivity, "检查微信是否安装");
					sendWXauthResult("未安装微信");
					doRetryWXLogin(false,null);
					return obj;
				}
				// The outcome arrives asynchronously in wxLoginCallback.
				helper.login(mActivity, wxLoginCallback);
			}else if(command == 20076){
				//QQ发起授权，在母体中进行授权
				DebugLog.d(TAG, "PluggingHostProxy 插件里QQ发起授权，在母体中进行授权");
				QQLoginHelper qqLoginhelper = QQLoginHelper.getInstance(mActivity);
				// A null helper is treated the same as QQ not being installed: the login route
				// restarts without QQ data.
				if( qqLoginhelper == null || !qqLoginhelper.isInstalled(mActivity)){
					ToastUtils.show(mActivity, "检查QQ是否安装");
					doRetryQQLogin(false);
					return obj;
				}
				ToastUtils.show(mActivity, "正在打开QQ...");
				openQQView();
			}else if(command == 20077){
				//微博发起授权，在母体中进行授权
				DebugLog.d(TAG, "PluggingHostProxy 插件里wb发起授权，在母体中进行授权");
				openWBView();
			}
			else if(command == 20069 ){
				//通知母体应用
				doQuitCallback((Intent)paramObj);
			}else if(command == 20071 ){
				PluginLog.d(TAG, "open onNetDiagnose!!!!");
				// The finish callback only logs; nothing is reported back to the plugin.
				NetDiagnoser.getInstance().run(mActivity, DiagnoseType.DIAGNOSE_TYPE, new DiagnoseCallback() {
					@Override
					public void onFinish() {
						PluginLog.d(TAG, "onNetDiagnoseFinish!");
					}
				});
			}else if(command == 20072){
				obj = ShareUtils.getData(mActivity) ;
			} else if(command == 20073){
				try {
					// Only a Boolean payload sets the flag to its own value. Null, any other type,
					// or an exception all set it to true.
					if(paramObj != null && paramObj instanceof Boolean){
						boolean flag = (Boolean) paramObj ;
						SdkInfo.setFlag(flag);
					}else{
						SdkInfo.setFlag(true);
					}
				} catch (Exception e) {
					SdkInfo.setFlag(true);
				}
				
			}
		} catch (Exception e) {
			DebugLog.d(TAG, "[doPluggingCommand] command=" + command +"，发生异常：" + e.toString());
		}
		return obj;
	}
	
	
	/**
	 * 发送微信授权结果给插件
	 * @param data
	 */
	private void sendWXauthResult(String data) {
		// Sends doPluggingCommand(1, 31, 25, data). It carries both the mapped WeChat error
		// strings from wxauthQdas and host-side failure texts.
		ApkPluggingManager.getInstance().doPluggingCommand(
				1,
				31, 
				25, data);
	}

	private WxLoginHelper getWxLoginHelper() {
		// Lazy creation keeps one helper per proxy, initialised with mActivity on first use.
		if (helper == null) {
			helper = new WxLoginHelper();
			helper.init(mActivity);
		}
		return helper;
	}


	/**
	 * 母体微信授权，进行处理
	 */
	private  WxLoginHelper.Callback wxLoginCallback = new WxLoginHelper.Callback() {
		// A null result reports a failure text to the plugin and restarts the login route without
		// a code. Otherwise the raw response code is reported first through wxauthQdas, whose
		// failure is ignored so the login handling still runs. resultCode 1 with a SendAuth.Resp
		// saves the code, routes the login with it and returns before any toast. Any other
		// resultCode routes the plain login. Every path that does not return early ends in a
		// toast.
		@Override
		public void onResult(WxLoginResult result) {
			if(result == null)	{
				DebugLog.d(TAG, "WXLoginResult null !!! "
						+ "result=" + result);
				sendWXauthResult("WXLoginResult null !!!");
				doRetryWXLogin(false, null);
				return;
			}
			try {
				wxauthQdas(result.data);
			} catch (Exception e) {
			}
			DebugLog.d(TAG, "PluggingHostProxy 回调 resultcode=" + result.resultCode);
			if (result.resultCode == 1 ) {
				if (result.data != null && result.data instanceof SendAuth.Resp) {
					String code = ((SendAuth.Resp)result.data).code;
					DebugLog.d(TAG, "命令后获取到的  onResp() code=" + (TextUtils.isEmpty(code) ? "null" : "***"));
					AuthUtils.saveWxCode(mActivity, code);
					doRetryWXLogin(true, code);
					return;
				}
			}else{
				doRetryWXLogin(false,null);
			}
			if (!TextUtils.isEmpty(result.message)) {
				// The concatenation result.resultCode + "" is never empty, so the code is always
				// appended in brackets. For example, message "cancel" with code 2 shows
				// "cancel(2)".
				ToastUtils.show(mActivity, result.message+(TextUtils.isEmpty(result.resultCode+"")?"":"("+result.resultCode+")"));
			} else {
				ToastUtils.show(mActivity, "微信授权失败");
			}
		}
	};
	
	/**
	 * 当code是-4时，则发送errcode:-4,发送被拒绝
	 * 当code是-2时，则发送1
	 * 当code是0时，则发送0
	 * 其他code，发送 发送返回
	 * @param resp
	 */
	private void wxauthQdas(BaseResp resp) {
		if(resp == null)	return;
		// Only errCode is read. ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK each map to a fixed
		// string, and any other value maps to one generic string.
		switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	sendWXauthResult("errcode:-4,发送被拒绝");
        	break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	sendWXauthResult("1");
        	break;
        case BaseResp.ErrCode.ERR_OK:
        	sendWXauthResult("0");
        	break;
        default:
        	sendWXauthResult("发送返回");
            break;
		}
	}
	
	/**
	 * Resumes the pending login using LoginPluginBridge's static intent and callback. If none is
	 * pending it falls back to a fresh intent from getLoginIntent, and to the callback registered
	 * under that intent's callback_id (0 when absent). On success the WeChat login type and code
	 * are added before routing; on failure the intent is routed unchanged. The shared intent is
	 * modified in place, so these extras stay on LoginPluginBridge.intent afterwards.
	 */
	private void doRetryWXLogin(boolean loginSuccess, String code) {
		IDispatcherCallback callback = LoginPluginBridge.callback;
		Intent intent = LoginPluginBridge.intent;
		if (intent == null) {
			intent = getLoginIntent();
		}
		if (callback == null) {
			callback = CallbackManager.get(intent.getLongExtra(
					"callback_id", 0L));
		}

		if (loginSuccess) {
			intent.putExtra("sf_login_type","weixin");
			intent.putExtra("weixin_code", code);
		}
		LoginRouter.start(mActivity, intent, callback);
	}
	/**
	 * Uses the same function code as startLogin. It carries no callback_id, so the fallback
	 * callback lookup uses id 0.
	 */
	private Intent getLoginIntent() {
		Intent intent = new Intent();
		intent.putExtra("function_code", 257);
		return intent;
	}

	/**
	 * 命令后接受到插件传送过来的登录成功回调
	 * @param obj
	 */
	private void loginEndFromPlugin(Object obj) {
		// Expects an ArrayList holding [callback, result String]. Null, other types or a list
		// shorter than two return silently. A non-String second element throws ClassCastException,
		// which doPluggingCommand's catch logs. The result is delivered only when the first
		// element is an IDispatcherCallback.
		DebugLog.d(TAG, "登录结束的命令处理 loginEndFromPlugin obj=" + obj);
		if(obj == null)	return;
		
		ArrayList<Object> paramList = null;
		if (obj instanceof ArrayList) {
			paramList = (ArrayList<Object>) obj;
		}
		DebugLog.d(TAG, "登录结束的命令处理 loginEndFromPlugin paramList=" + paramList);
		if(paramList == null || paramList.size() < 2)	return;
		Object objCallback = paramList.get(0);
		DebugLog.d(TAG, "登录结束的命令处理 loginEndFromPlugin objCallback=" +
				objCallback);
		String result = (String) paramList.get(1);
		DebugLog.d(TAG, "登录结束的命令处理 loginEndFromPlugin result=" + result);
		if (objCallback == null) {
			return;
		}
		
		if (objCallback instanceof IDispatcherCallback) {
			((IDispatcherCallback) objCallback).onFinished(result);
		}
	}
	
	/**
	 * Missing keys come back from optString as empty strings. The fixed "7", the id and two nulls
	 * fill the remaining share arguments, and the result is only logged.
	 */
	private void doThirdShare(JSONObject param){
		if(param == null)	return;
		try {
			String share_url = param.optString("share_url");
			String share_title = param.optString("share_title");
			String share_desc = param.optString("share_desc");
			String share_id = param.optString("share_id");
			ShareUtils.share(mActivity, 
					share_url, share_title, share_desc,	 null, 
					null, "7", share_id, new IDispatcherCallback() {
						@Override
						public void onFinished(String data) {
							LogUtils.log("PluggingHostProxy", "share res: ", data);
						}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads six keys, each an empty string when missing. It uses the same ShareUtils.share
	 * overload as doThirdShare, with icon, type and big image in the last three string slots.
	 */
	private void doShare640(JSONObject param){
		if(param == null)	return;
		try {
			String share_url = param.optString("share_url");
			String share_title = param.optString("share_title");
			String share_desc = param.optString("share_desc");
			String share_icon = param.optString("share_icon");
			String share_type = param.optString("share_type");
			String big_image_url = param.optString("big_image_url");
			ShareUtils.share(mActivity, 
					share_url, share_title, share_desc,
					share_icon, share_type, big_image_url, new IDispatcherCallback() {
						@Override
						public void onFinished(String data) {
							LogUtils.log("PluggingHostProxy", "share res: ", data);
						}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 钱包信息回调处理
	 * @param paramObj
	 */
	public void doPayCallback(Object paramObj) {
		// paramObj must be an Intent. The callback is registered first because its id has to go
		// into the intent as callback_id before the activity starts. When the callback finishes,
		// the data goes to the plugin as command 23. It is also stored in this same intent as
		// main_plugin_wallet_pay_result, and that intent is sent to the host handler with (1, 31,
		// 50005).
		if (paramObj == null)
			return;

		final Intent intent = (Intent) paramObj;
		long id = CallbackManager.register(new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				HookLog.v("jw", "data:" + data);
				ApkPluggingManager
						.getInstance()
						.doPluginCommandFormHostToCurPlugin(
								23, data);
				intent.putExtra(
						"main_plugin_wallet_pay_result", data);
				ApkPluggingManager
						.getInstance()
						.sendCommandToHostHandler(
								1, 31,
								50005, intent);
			}
		});

		intent.putExtra("callback_id", id);
		intent.setClassName(mActivity,"com.qihoo.gamecenter.sdk.activity.ContainerActivity");
		mActivity.startActivity(intent);
	}
	
	/**
	 * 执行CP响应的回调
	 * @param paramObj
	 */
	public void returnCpExcuteCallback(Object paramObj) {
		// Expects an ArrayList holding [data String, callback], the reverse of
		// loginEndFromPlugin's order. A non-list payload throws ClassCastException, which
		// doPluggingCommand's catch logs, and a list shorter than two returns silently.
		if (paramObj == null)
			return;
		DebugLog.d("cloudgame", "接收到来自插件的请求，需要调用CP的回调");
 		ArrayList<Object> paramList = (ArrayList<Object>) paramObj;
		if(paramList == null || paramList.size() < 2)	return;
		String data = (String) paramList.get(0);
		IDispatcherCallback cb = (IDispatcherCallback) paramList.get(1);
		if (cb == null) {
			return;
		}
		cb.onFinished(data);
	}
	
	/**
	 * 查找某一项是否有CB
	 * @param paramObj
	 * @return
	 */
	public Boolean findCpCallback(Object paramObj) {
		// Returns true only when CpCallbackRegistry holds a non-null entry for the Integer action
		// id. A null paramObj gives false, and a non-Integer throws ClassCastException.
		Boolean isExist = false;
		if (paramObj == null)
			return isExist;
		int actionid = (Integer) paramObj;
		Object cb = CpCallbackRegistry.getInstance().get(actionid);
		isExist = cb == null ? false : true;
		return isExist;
	}
	
	/**
	 * 退出接口的回调处理
	 * 
	 * @param intent
	 */
	private void doQuitCallback(Intent intent) {
		// A non-zero quitCode disables the exit config, resets the suspend manager and records the
		// exit stat; a missing quitCode counts as 0. The resident notification is cleared for
		// every non-null intent. The callback stored under callback_id then receives quitData, if
		// one is registered.
		if (intent == null) {
			DebugLog.d(TAG, "quit callback intent is empty,so return.");
			return;
		}

		int quitCode = intent.getIntExtra("quitCode", 0);
		String quitData = intent.getStringExtra("quitData");
		long id = intent.getLongExtra("callback_id", 0L);
		IDispatcherCallback callback = CallbackManager.get(id);

		if (quitCode != 0) {
			ExitConfig.getInstance(mActivity).setEnabled(false);
			SuspendManager.getInstance().reset();
			QHStatDo.OnExit();
		}

		// 清除常驻通知
		SystemMessage.getInstance(mActivity).clear();
		if (callback != null)
			callback.onFinished(quitData);
	}
	
	/**
	 * Launches function code 265 through LoginPluginBridge with no callback, tagging the intent
	 * with the SDK's new version code.
	 */
	private void logoutFromCommand(Context context) {
		if(context == null){
			return;
		}
		DebugLog.d("logout_from_apk", "母体开始处理退出登录：logoutFromCommand");
		Intent intent = new Intent();
		intent.putExtra("function_code",
				265);
		intent.putExtra("insdk_version", String.valueOf(SDKVersion.SDK_NEW_VERSION_CODE));
		LoginPluginBridge bridge = new LoginPluginBridge();
		bridge.launch(context, 265,
				intent, null);
	}
	
	private String getBBSUrl(){
		return PageUrlUtils.getBbsUrl(mActivity);
	}
	
	private String getKefuUrl(){
		return PageUrlUtils.getKefuUrl(mActivity);		
	}
	
	private String getUserQt(){
		return SdkInfo.getUserQt();
	}
	
	private String getUserQid(){
		return SdkInfo.getUserQid();
	}
	
	private String getUserAccessToken(){
		return SdkInfo.getUserAccessToken();
	}
	
	private String getUserAccount(){
		return SdkInfo.getUserAccount();
	}
	

	/**
	 * Uses the same function code as openWebView, but starts ContainerActivity directly rather
	 * than through LoginRouter, and sets no page_from. A null or empty url is sent as an empty
	 * page_url.
	 */
	private void openFullScreenWebview(String url) {
		Intent intent = new Intent();
		if(!(mActivity instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("function_code",2049);
		intent.putExtra("is_in_sdk_call",true);
		intent.putExtra("screen_orientation", mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
	 
		intent.putExtra("page_url",TextUtils.isEmpty(url)?"":url);
		intent.setClassName(mActivity, "com.qihoo.gamecenter.sdk.activity.ContainerActivity");
		mActivity.startActivity(intent);
	}
	
	/**
	 * 母体里切换账号功能
	 */
	public void dologinSwitchAccounts() {
		// Runs function code 258 through the matrix callback. When no callback is registered
		// nothing happens, unlike doLoginAccount, which falls back to startLogin.
		DebugLog.d(TAG, "执行切换账号:mActivity=" + mActivity );
		if (mActivity == null) 
			return;
		CPCallBackMgr.MatrixCallBack cb = CPCallBackMgr	.getMatrixCallBack();
		DebugLog.d(TAG, "执行切换账号:cb=" + cb);
		if (cb != null) {
			cb.execute(mActivity, 258, null);
		}
	}
	
	/**
	 * 实名制验证
	 */
	private void startRealNameTest(String access_token,
										final String qihoo_id,
										final int code) {
		// Queries the anti-addiction state, then decides whether to register. Only error_code 0
		// with a non-empty content.ret array is read, and the status of its first entry is saved
		// for the qid. Status 0 sets the need flag. With the flag set, code 1 registers only if
		// this qid has not registered before, codes 2 and 3 always register, and code 0 or any
		// other code does nothing. For example, {"error_code":0,"content":{"ret":[{"status":0}]}}
		// with code 1 and no earlier registration opens the register page. A missing content or
		// ret throws a JSONException, which is caught, so no registration happens.
		DebugLog.d(TAG, "开始实名验证======");
		doSdkAntiAddictionQuery(access_token, qihoo_id,new IDispatcherCallback() {
							@Override
							public void onFinished(String data) {
								DebugLog.d(TAG, "是否实名验证data数据：" + data);
								// Used only as a mutable flag inside this callback.
								final AtomicBoolean isNeedRealName = new AtomicBoolean(false);

								DebugLog.d(TAG,
										"是否实名验证isNeedRealName start==："
												+ isNeedRealName.get());
								if (!TextUtils.isEmpty(data)) {
									try {
										JSONObject jData = new JSONObject(data);
										int errCode = jData
												.optInt("error_code");
										if (errCode == 0) {
											JSONObject temp = jData
													.getJSONObject("content");
											if (temp != null) {
												JSONArray tempArr = temp
														.getJSONArray("ret");
												if (tempArr != null
														&& tempArr.length() > 0) {
													JSONObject firstData = tempArr
															.getJSONObject(0);
													int status = firstData
															.optInt("status");
													RealNameUtils.saveStatus(mActivity,status,qihoo_id);
													switch (status) {
													case 0:
														isNeedRealName.set(true);
														DebugLog.d(TAG,
														"无此用户数据");
														break;
													case 1:
														DebugLog.d(TAG,
																"未成年");
														break;
													case 2:
														DebugLog.d(TAG,
																"已成年");
														break;
													}
												}
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										DebugLog.d(TAG,
												"异常==" + e.toString());
									}
								}

								DebugLog.d(TAG,
										"是否实名验证isNeedRealName："
												+ "end=="
												+ isNeedRealName.get());
								if (isNeedRealName.get()) {
									if (code == 0) {
										DebugLog.d(TAG, "不认证==");
									} else if (code == 1) {
										// do real name register
										DebugLog.d(TAG, "首次认证==");
										if(!RealNameUtils.hasRegistered(mActivity, qihoo_id)){
											doSdkRealNameRegister(qihoo_id, mActivity,
													code);
										}
									} else if (code == 2 || code == 3) {
										// do real name register
										DebugLog.d(TAG, "每次登录认证和不可直接跳过");
										doSdkRealNameRegister(qihoo_id, mActivity,
												code);
									}
								} else {
									// 不需要实名验证
									DebugLog.d(TAG, "不需要实名验证== end");
								}
							}
						});
	}
	
	/**
	 * Runs function code 2052 through Matrix.execute with the given token and qid. The query JSON
	 * reaches the callback as a string.
	 */
	protected void doSdkAntiAddictionQuery(String token, String qid,
			IDispatcherCallback callback) {
		Intent intent = getAntAddictionIntent(token, qid);
		Matrix.execute(mActivity, intent, callback);
	}

	private Intent getAntAddictionIntent(String token, String qid) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", token);
		bundle.putString("qihoo_user_id", qid);
		bundle.putInt("function_code",
				2052);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtra("is_in_sdk_call",true);
		intent.putExtras(bundle);
		return intent;
	}
	/**
	 * Records stat 2 with the code style before opening the page. Whatever data comes back, the
	 * finish callback marks this qid as registered, which is what later stops code 1 from
	 * registering again.
	 */
	protected void doSdkRealNameRegister(final String qid,
			final Context context, int codeStyle) {
		RealNameStats.record(context, 2,
				(codeStyle + ""));
		Intent intent = getRealNameRegisterIntent(context, qid,  codeStyle);
		Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				RealNameUtils.saveRegistered(mActivity, true, qid);
				RealNameStats.record(context, 0);
				DebugLog.d(TAG, "实名认证结果：" + data);
			}
		});
	}
	
	/**
	 * The landscape flag is read from the passed context. The code style goes into smrzCode_, and
	 * smrzCode_style is always 0.
	 */
	private Intent getRealNameRegisterIntent(Context context, String qid,
			int codeStyle) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation",
				context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		bundle.putString("qihoo_user_id", qid);
		bundle.putString("ui_background_pictrue", "");
		bundle.putInt("function_code",
				260);
		bundle.putInt("smrzCode_", codeStyle);
		bundle.putInt("smrzCode_style", 0);
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtra("is_in_sdk_call",true);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Opens function code 271. Its result string decides in isQQDataSucc whether QQ credentials
	 * are added when the login route restarts.
	 */
	private void openQQView() {
		DebugLog.d(TAG, "openQQView()  1");
		if(mActivity == null)	return ;
		DebugLog.d(TAG, "openQQView()  2");
		Intent intent = new Intent();
		intent.putExtra("function_code",
				271);
		intent.putExtra("is_in_sdk_call", true);
		Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {			
			@Override
			public void onFinished(String data) {
				DebugLog.d("qqlogin", "qq登录结果：" + data);
				dealQQResult(data);
			}
		});
	}
	
	/**
	 * Follows the same fallback rules as doRetryWXLogin. On success, QQ data is added only when
	 * both openId and access token are non-empty; otherwise the intent is routed as it is.
	 */
	private void doRetryQQLogin(boolean loginSuccess) {
		IDispatcherCallback callback = LoginPluginBridge.callback;
		Intent intent = LoginPluginBridge.intent;
		if (intent == null) {
			intent = getLoginIntent();
		}
		if (callback == null) {
			callback = CallbackManager.get(intent.getLongExtra(
					"callback_id", 0L));
		}

		if (loginSuccess) {
			String openId = QQLoginHelper.getOpenId();
			String accessToken = QQLoginHelper.getAccessToken();
			if(!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)){	
				intent.putExtra("sf_login_type","qq");
				intent.putExtra("qq_openid", openId);
				intent.putExtra("qq_access", accessToken);			
			}
		}
		LoginRouter.start(mActivity, intent, callback);
	}

	
	private void dealQQResult(String data) {
		boolean loginSuccess = isQQDataSucc(data);
		doRetryQQLogin(loginSuccess);
	}
	
	/**
	 * True only for parseable JSON whose errno is 1. For example {"errno":1} gives true, while
	 * {"errno":0}, an empty string or bad JSON all give false.
	 */
	private boolean isQQDataSucc(String data){
		if(TextUtils.isEmpty(data)){
			return false;
		}
		try {
			JSONObject obj = new JSONObject(data);
			int id = JsonUtils.getInt(obj, "errno");
			if(id == 1){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Opens function code 272; the result goes through isWBDataSucc with the same errno rule as
	 * QQ.
	 */
	private void openWBView() {
		DebugLog.d(TAG, "openWBView()  1");
		if(mActivity == null)	return ;
		DebugLog.d(TAG, "openWBView()  2");
		Intent intent = new Intent();
		intent.putExtra("function_code",
				272);
		intent.putExtra("is_in_sdk_call", true);
		Matrix.invokeActivity(mActivity, intent, new IDispatcherCallback() {			
			@Override
			public void onFinished(String data) {
				DebugLog.d(TAG, "WB登录结果：" + data);
				dealWBResult(data);
			}
		});
	}
	
	/**
	 * On success the stored Weibo token must exist and have a non-empty uid and token before Weibo
	 * data is added. Otherwise the intent is routed without it.
	 */
	private void doRetryWBLogin(boolean loginSuccess) {
		IDispatcherCallback callback = LoginPluginBridge.callback;
		Intent intent = LoginPluginBridge.intent;
		if (intent == null) {
			intent = getLoginIntent();
		}
		if (callback == null) {
			callback = CallbackManager.get(intent.getLongExtra(
					"callback_id", 0L));
		}

		if (loginSuccess) {
			Oauth2AccessToken token = WeiboTokenStore.getToken(mActivity);
			if(token != null){
				String uid = token.getUid();
				String accessToken = token.getToken();
				if(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken)){	
					intent.putExtra("sf_login_type","weibo");
					intent.putExtra("weibo_uid", uid);
					intent.putExtra("weibo_token", accessToken);			
				}
			}
		}
		LoginRouter.start(mActivity, intent, callback);
	}
	
	private void dealWBResult(String data) {
		boolean loginSuccess = isWBDataSucc(data);
		doRetryWBLogin(loginSuccess);
	}
	
	private boolean isWBDataSucc(String data){
		if(TextUtils.isEmpty(data)){
			return false;
		}
		try {
			JSONObject obj = new JSONObject(data);
			int id = JsonUtils.getInt(obj, "errno");
			if(id == 1){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	
	private void openFloatBoardWebview() {
		CompetitionBulletin.getInstance().show(mActivity, "fuchuang");
	}

	/**
	 * 判断账号是否登录
	 * @return
	 */
	protected boolean isLogined() {
		// Logged in means cookie, access token and qid are all non-empty; any one missing gives
		// false.
		String cookie = LoginState.getCookie();
		String accessToken = LoginState.getAccessToken();
		String qid = LoginState.getQid();

		LogUtils.log(TAG, "cookie:", TextUtils.isEmpty(cookie) ? "null" : "***",
				",accessToken:", TextUtils.isEmpty(accessToken) ? "null"
						: "***", ",qid:", TextUtils.isEmpty(qid) ? "null" : qid);
		return !TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(accessToken)
				&& !TextUtils.isEmpty(qid);
	}

	/**
	 * Prefers the matrix callback with function code 257 and falls back to startLogin when none is
	 * registered.
	 */
	protected void doLoginAccount() {
		if (mActivity == null) {
			return;
		}
		
		CPCallBackMgr.MatrixCallBack cb = CPCallBackMgr.getMatrixCallBack();
		if (cb != null) {
			cb.execute(mActivity, 257, null);
		} else {
			startLogin(mActivity);
		}
	}

	/**
	 * The callback sends the current cookie to the plugin as command 8 whether or not login
	 * succeeded. On failure that cookie may be empty or null.
	 */
	protected void startLogin(Context context) {
		if (context == null) {
			return;
		}
		DebugLog.d(TAG, "startLogin");

		IDispatcherCallback callback = new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				if (isLogined()) {
					DebugLog.d(TAG, "login ok");
				} else {
					DebugLog.d(TAG, "login failed");
				}
				// 向插件发送登录状态
				ApkPluggingManager
						.getInstance()
						.doPluginCommandFormHostToCurPlugin(
								8,
								LoginState.getCookie());
			}
		};
		Intent intent = new Intent();
		intent.putExtra("function_code",
				257);
		intent.putExtra("screen_orientation",context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		intent.putExtra("is_in_sdk_call",true);
		LoginRouter.start(context, intent, callback);
	}
	
	protected void openWebView(Context context, String url) {
		// A null context or an empty url returns without routing. The page opens through
		// LoginRouter with no callback and is tagged with page_from.
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("function_code",2049);
		intent.putExtra("is_in_sdk_call",true);
		intent.putExtra("screen_orientation", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		intent.putExtra("page_url",url);
		intent.putExtra("page_from","wukong");
	 
		LoginRouter.start(context, intent, null);
	}
	/**
	 * 部分插件需要调用支付接口，需要会掉到母体处理，调用IappayPay支付
	 * @param paramObject
	 */
	protected void startIappayPay(Object paramObject) {
		// paramObject must be a JSONObject holding params, paytype and angent_id, read in that
		// order. A missing key throws, leaving it and every later key at its default, yet payment
		// still starts. init has to run before startPay, and the result arrives in
		// mIPayResultCallback.
		Activity activity = mActivity;
		if (activity == null) {
			return;
		}
		JSONObject obj = (JSONObject) paramObject;

		String params = "";
		int payType = 0;
		String angent_id = "";
		try {
			params = obj.getString("params");
			payType =obj.getInt("paytype");
			angent_id = obj.getString("angent_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HookLog.v("jw", "iappay obj:" + obj);
		FenteNix.init(mActivity, angent_id, "");
		FenteNix.startPay(mActivity, params, payType, mIPayResultCallback);
	}
	
 
	/**
	 * 部分插件需要调用支付接口，需要会掉到母体处理，调用IappayPay支付 回调
	 */

	IPayResultCallback mIPayResultCallback = new IPayResultCallback() {
		// Packs the three values into JSON under resultCode, signvalue and resultInfo, and sends
		// them to the plugin as command 12.
		@Override
		public void onPayResult(int resultCode, String signValue,
				String resultInfo) {
			DebugLog.d(TAG, "requestCode:" + resultCode + ",signvalue:"
					+ signValue + ",resultInfo:" + resultInfo);

			JSONObject obj = new JSONObject();
			try {
				obj.put("resultCode", resultCode);
				obj.put("signvalue", signValue);
				obj.put("resultInfo", resultInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ApkPluggingManager.getInstance()
					.doPluginCommandFormHostToCurPlugin(
							12, obj);
		}
	};
	
	/**
	 * 现在支付调用插件支付
	 * 
	 * @param paramObject
	 */
	protected void startNowPay(Object paramObject) {

		// Reads pay_params and the plugin's own activity, which is used instead of mActivity.
		// Every backslash is then removed, so {\"a\":1} becomes {"a":1}. The result is sent to the
		// plugin as command 24 in string form.
		JSONObject obj = (JSONObject) paramObject;

		String now_params = "";
		Activity activity = null;
		try {
			now_params = obj.getString("pay_params");
			activity = (Activity) obj.get("plugin_activity");
		} catch (Exception e) {
		}

		now_params = now_params.replace("\\", "");
		HookLog.v("jw", "host pay obj:" + obj);
		HookLog.v("jw", "host now_params:" + now_params);
		HookLog.v("jw", "host now_params after:" + now_params);
		WechatPayPlugin.getInstance().init(activity)
				.setCallResultReceiver(new ReceivePayResult() {
					/**
					 * 支付结果回调
					 */
					@Override
					public void onIpaynowTransResult(ResponseParams params) {
						JSONObject obj = new JSONObject();
						try {
							obj.put("respCode", params.respCode);
							obj.put("errorCode", params.errorCode);
							obj.put("respMsg", params.respMsg);
						} catch (Exception e) {
						}

						HookLog.v("jw", "now pay result:" + obj);
						ApkPluggingManager
								.getInstance()
								.doPluginCommandFormHostToCurPlugin(
										24,
										obj.toString());
					}
				}).pay(now_params);
	}
	
	
	protected void startPribetra(Object paramObject){

		// Values are read in the order token_id, paytype, angent_id, agent_billid, so a missing
		// key leaves it and the later ones at their defaults. The order in the joined string
		// differs from the read order. For example, token t1, agent a9, bill b7 and paytype 30
		// give "t1,a9,b7,30".
		JSONObject obj = (JSONObject) paramObject;

		String token_id = "";
		String agent_billid = "";
		String angent_id = "";
		String paytype = "30";
		Activity activity = null;
		try {
			token_id = obj.getString("token_id");
			paytype = obj.getString("paytype");
			angent_id = obj.getString("angent_id");
			agent_billid = obj.getString("agent_billid");
			activity = (Activity) obj.get("plugin_activity");
		} catch (Exception e) {
		}
 
		HookLog.v("jw", "plugin pribetra json:" + obj + "," +activity);
		
		String param = token_id + "," + angent_id + "," + agent_billid +"," + paytype;
		
		HookLog.v("jw", "pribetra params:" + param);
		PribetraPlugin.pay (activity, param);
	}
	
	
	
	/**
	 * 部分插件需要调用支付接口，需要会掉到母体处理，调用支付宝
	 * @param obj
	 */
	private void startAlipay(Object obj) {
		// obj must be the pay-info String. PayTask.pay blocks until payment ends, so it runs on a
		// new thread. The result is sent to the plugin as command 13 from that worker thread.
		if (mActivity == null) {
			return;
		}
		if (obj == null) {
			return;
		}
		// 必须异步调用
		final String payInfo = (String) obj;
		Thread payThread = new Thread() {
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				DebugLog.d(TAG, "alipay_result:" + result);
				ApkPluggingManager
						.getInstance()
						.doPluginCommandFormHostToCurPlugin(
								13, result);
			}
		};
		payThread.start();
	}
}
