/*
 * Routes SDK requests, chosen by integer function code, to the modules that handle them.
 * startOutSDK runs inside a host Activity. It checks that the SDK is ready, drops a repeat of the
 * last started request and requires login unless the call is internal or the code is login-free.
 * It then applies the requested orientation, builds a StartModule from the code and runs it, and
 * finishes the Activity when no module matches. execute2 makes the same readiness and login checks
 * without an Activity and hands off to an ExecuteModule with a callback. Static state, written
 * under the class lock, records the last request across calls.
 */
package com.qihoo.gamecenter.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkDispatcher;
import com.qihoo.gamecenter.sdk.common.SdkMessages;
import com.qihoo.gamecenter.sdk.common.SdkModules;
import com.qihoo.gamecenter.sdk.common.check.SdkStateChecker;
import com.qihoo.gamecenter.sdk.common.config.StringLookup;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.common.utils.DebugLog;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.OrientationUtils;
import com.qihoo.gamecenter.sdk.common.utils.PluginFileUtils;
import com.qihoo.gamecenter.sdk.hook.HookLog;
import com.qihoo.gamecenter.sdk.login.plugin.modules.LoginDialogModule;
import com.qihoo.gamecenter.sdk.login.plugin.modules.LoginPageModule;
import com.qihoo.gamecenter.sdk.login.plugin.modules.LoginTaskModule;
import com.qihoo.gamecenter.sdk.login.plugin.modules.LogoutModule;
import com.qihoo.gamecenter.sdk.login.plugin.modules.SocialAuthModule;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginState;
import com.qihoo.gamecenter.sdk.pay.autologin.PayAutoLoginModule;
import com.qihoo.gamecenter.sdk.pay.modules.Pay;
import com.qihoo.gamecenter.sdk.pay.modules.QihooCoinPayModule;
import com.qihoo.gamecenter.sdk.pay.utils.PayLogger;
import com.qihoo.gamecenter.sdk.pay.view.ArchivePasswordView;
import com.qihoo.gamecenter.sdk.pay.view.BindPayView;
import com.qihoo.gamecenter.sdk.pay.view.FindPasswordView;
import com.qihoo.gamecenter.sdk.pay.view.ModifyPasswordView;
import com.qihoo.gamecenter.sdk.pay.view.VerifyBindPaySmsCodeView;
import com.qihoo.gamecenter.sdk.pay.view.VerifyModifyPasswordSmsCodeView;
import com.qihoo.gamecenter.sdk.qrpay.QrPayModule;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionBulletinModule;
import com.qihoo.gamecenter.sdk.support.competitionbulletin.CompetitionQueryModule;
import com.qihoo.gamecenter.sdk.support.gift.GiftModule;
import com.qihoo.gamecenter.sdk.support.modules.BindPhoneModule;
import com.qihoo.gamecenter.sdk.support.modules.BindSnModule;
import com.qihoo.gamecenter.sdk.support.modules.IpLocationModule;
import com.qihoo.gamecenter.sdk.support.modules.SwitchNewAccountModule;
import com.qihoo.gamecenter.sdk.support.modules.WebPageModule;
import com.qihoo.gamecenter.sdk.support.share3rd.ShareBlogModule;
import com.qihoo.gamecenter.sdk.support.share3rd.ThirdPartyBbsModule;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.SinaWeiboModule;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.SinaWeiboShareModule;
import com.qihoo.gamecenter.sdk.support.systemmessage.SystemMessage;
import com.qihoo.gamecenter.sdk.support.pageurl.PageUrlUtils;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import java.lang.ref.WeakReference;

/**
 * Keeps no per-instance state; the three static fields are shared by every instance, so duplicate
 * detection works across dispatcher objects.
 */
public class DispatcherPay implements SdkDispatcher{
	
	/**
	 * Together these three remember the last started request, so a repeated launch of the same
	 * screen can be dropped.
	 */
	private static int currentFunctionCode;
	/**
	 * Held weakly so the record does not keep a closed Activity in memory; once it is collected,
	 * get() returns null and the next launch counts as new.
	 */
	private static WeakReference currentActivity = new WeakReference(null);
	/**
	 * An orientation change between two launches of the same code makes the second launch count as
	 * new.
	 */
	private static int currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
	
	@Override
	public void startOutSDK(SdkContext context, int functionCode, Intent intent) {
		PayLogger.debug("DispatcherPay", "startOutSDK() called, functionCode is ", functionCode);
			// Callers must pass an Activity as the SdkContext; the login error path below also
			// casts it to SdkCallbackHost.
			Activity activity = (Activity) context;
		PayLogger.setDebug(activity, StringLookup.get(StringLookup.StringKeys.debug_mode_pro));

		// When the SDK is not ready, the host screen closes without any callback.
		if (!SdkStateChecker.isReady((Context) context)) {
			activity.finish();
			return;
		}

		// Code 0 names no feature, so the host closes at once.
		if (functionCode == 0) {
			PayLogger.debug("DispatcherPay", "unknown function code finish!");
			if (activity != null) {
				activity.finish();
				return;
			}
		}

		boolean isSameRequest = false;
		// Locking on the class keeps the compare and the three writes atomic, so two launches on
		// different threads cannot both see themselves as new.
		synchronized (DispatcherPay.class) {
			// A launch restored from saved state is never treated as a duplicate, so a recreated
			// Activity gets its module again.
			boolean hasSavedInstanceState = intent.getBooleanExtra(
					"has_saved_instance_state", false);
			int curOrientation = activity.getResources().getConfiguration().orientation;
			Activity lastActivity = (Activity) DispatcherPay.currentActivity.get();
			// A launch is a duplicate only when all of these hold: same code, previous Activity
			// alive and not finishing, same orientation, and no saved state. Example: code 1025
			// launched twice in landscape while the first Activity still runs gives isSameRequest
			// true, and the second Activity finishes.
			if ((DispatcherPay.currentFunctionCode == functionCode)
					&& (lastActivity != null)
					&& (!lastActivity.isFinishing())
					&& (DispatcherPay.currentOrientation == curOrientation)
					&& (!hasSavedInstanceState)) {
				isSameRequest = true;
			} else {
				// Any launch that is not a duplicate replaces the record, so only the latest
				// request is compared against.
				DispatcherPay.currentFunctionCode = functionCode;
				DispatcherPay.currentActivity = new WeakReference(activity);
				DispatcherPay.currentOrientation = curOrientation;
			}
		}
		if (isSameRequest) {
			activity.finish();
			return;
		}

		// The login gate is skipped for internal calls flagged is_in_sdk_call and for codes
		// DisplayUtils marks login-free. Otherwise it fails when login was never called, or when
		// login was called but no QT value is stored.
		if ((intent == null || !intent.getBooleanExtra(
				"is_in_sdk_call", false))&&
				!DisplayUtils.isLoginFree(functionCode)) {
			String errMsg = null;
			if (!SdkInfo.isLoginCalled()) {
				errMsg = String.format(SdkMessages.ERROR_FORMAT, "尚未调用登录接口");
			} else if (TextUtils.isEmpty(LoginState.getQt())) {
				errMsg = String.format(SdkMessages.ERROR_FORMAT, "SDK无登录状态QT");
			}
			// The error goes back through the host callback before the Activity closes, so the
			// caller receives a result even though no screen opened.
			if (!TextUtils.isEmpty(errMsg)) {
				((SdkCallbackHost) context).execCallback(errMsg);
				activity.finish();
				return;
			}
		}

		// When the extra is missing, the screen defaults to landscape (true).
		boolean isLandScap = intent.getBooleanExtra("screen_orientation", true);
		OrientationUtils.setOrientation(isLandScap, activity);
		DisplayUtils.refresh(activity);

		HookLog.log("jw", "isLandScap:" + isLandScap );
		SdkModules.StartModule dispatcher = null;
		switch (functionCode) {
		case 260:
			dispatcher = new LoginPageModule();
			break;
		case 259:
			dispatcher = new LoginDialogModule();
			break;
		case 263:
			dispatcher = new LoginTaskModule();
			break;
		case 265:
			dispatcher = new LogoutModule();
			break;
		case 271:
		case 272:
			dispatcher = new SocialAuthModule();
			break;
		case 257:
		case 258:
			intent.putExtra("show_autologin_switch", true);
			intent.putExtra("hide_guide", true);
			dispatcher = new PayAutoLoginModule();
			break;
		case 1028:
			dispatcher = new QihooCoinPayModule();
			break;
		case 1029:
			dispatcher = new ArchivePasswordView();
			break;
		// This branch is reached for any code the outer cases do not name, wherever those cases
		// sit in the source. The inner switch picks the remaining payment and password screens.
		default:
			switch(functionCode) {
				case 1025:
				case 1035:
				case 1036:
					// Payment codes 1025, 1035 and 1036 use QR-code payment when the plugin file
					// named by ApkPluggingManager exists; otherwise the regular Pay module runs.
					if(PluginFileUtils.exists(ApkPluggingManager.getInstance()
							.getHaiMaYunFileName(), true)){
						DebugLog.info("haimayun","母体判断运行在海马云中，使用二维码支付方式进行支付");
						dispatcher = new QrPayModule();
					}else{
						DebugLog.info("haimayun","母体判断不是运行在海马云中，使用普通方式进行支付");
						dispatcher = new Pay();
					}
					break;
				case 1030:
					dispatcher = new ModifyPasswordView();
					break;
				case 1031:
					dispatcher = new FindPasswordView();
					break;
					
				case 1032:
					dispatcher = new BindPayView();
					break;
					
				case 1033:
					dispatcher = new VerifyBindPaySmsCodeView();
					break;
					
				case 1034:
					dispatcher = new VerifyModifyPasswordSmsCodeView();
					break;
					
				case 1037:
					dispatcher = new AccountManageModule();
					PayLogger.warn("DispatcherPay", "Unrecognized function code: ", functionCode);
					break;
					
				default:
					// An unknown code is only logged, which leaves dispatcher null.
					PayLogger.warn("DispatcherPay", "Unrecognized function code: ", functionCode);
					break;
			}
			break;
		case 2049:
			dispatcher = new WebPageModule();
			break;
		case 2050:
			dispatcher = new SwitchNewAccountModule();
			break;
		case 2068:
			dispatcher = new BindPhoneModule();
			break;
		case 2069:
			dispatcher = new ShareBlogModule();
			break;
		case 2071:
			dispatcher = new SinaWeiboModule();
			break;
		case 2072:
			dispatcher = new CompetitionBulletinModule();
			break;
		case 2073:
			dispatcher = new CompetitionQueryModule();
			break;
		case 2074:
			dispatcher = new GiftModule();
			break;
		case 2059:
			dispatcher = new BindSnModule();
			break;
		case 2057:
			// Opening the message page clears the new-message flag, puts the page URL into the
			// Intent and then reuses WebPageModule, as code 2049 does.
			SystemMessage.getInstance(activity).setHasNewMessage(false);
			intent.putExtra("page_url", PageUrlUtils.getPageUrl(activity.getApplicationContext()));
			dispatcher = new WebPageModule();
			break;
		}
		// Codes with no matching case leave dispatcher null, so no module runs and the host closes.
		if (dispatcher != null)
			dispatcher.run(context, intent);
		else
			activity.finish();
	}
	/**
	 * This Activity-free entry point has no duplicate check and no orientation handling. When the
	 * login check fails, it reports through the callback, if one is given, instead of closing a
	 * screen.
	 */
	@Override
	public void execute2(Context context, int functionCode, Intent intent,
			IDispatcherCallback callback) {
		PayLogger.debug("DispatcherPay", "execute() called, functionCode is ", functionCode);
		PayLogger.setDebug(context, StringLookup.get(StringLookup.StringKeys.debug_mode_pro));

		// When the SDK is not ready, this returns without calling the callback.
		if (!SdkStateChecker.isReady(context)) {
			return;
		}

		if ((intent == null || !intent.getBooleanExtra(
				"is_in_sdk_call", false))&&
				!DisplayUtils.isLoginFree(functionCode)) {
			// Unlike in startOutSDK, this login gate can be switched off through LoginState.
			if (!LoginState.isLoginCheckDisabled()) {
				String errMsg = null;
				if (!SdkInfo.isLoginCalled()) {
					errMsg = String.format(SdkMessages.ERROR_FORMAT, "尚未调用登录接口");
				} else if (TextUtils.isEmpty(LoginState.getQt())) {
					errMsg = String.format(SdkMessages.ERROR_FORMAT, "SDK无登录状态QT");
				}
				if (!TextUtils.isEmpty(errMsg)) {
					if (callback != null) {
						callback.onFinished(errMsg);
					}
					return;
				}
			}
		}

		SdkModules.ExecuteModule dispatcher = null;
		switch (functionCode) {
		case 519:
			dispatcher = new SinaWeiboShareModule(context);
			break;
		case 2052:
			dispatcher = new IpLocationModule(context);
			break;
		case 2070:
			dispatcher = new ThirdPartyBbsModule();
			break;
		default:
			PayLogger.warn("DispatcherPay", "Unrecognized execute function code: ", functionCode);
			break;
		}

		// An unrecognised code ends here with no callback.
		if (dispatcher != null){
			dispatcher.execute(context, intent, callback);
		}

	}
	/**
	 * Forgets the remembered Activity, so the next launch of any code reads lastActivity as null
	 * and is never treated as a duplicate.
	 */
	public static void clearActivity()
	{
		if (currentActivity != null)
			currentActivity.clear();
	}
	
}
