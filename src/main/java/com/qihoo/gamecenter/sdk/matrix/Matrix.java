package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.SdkDispatcher;
import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.common.check.SdkStateChecker;
import com.qihoo.gamecenter.sdk.common.utils.DebugLog;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.pay.DispatcherPay;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.qihoo.gamecenter.sdk.support.systemmessage.SystemMessage;
import com.qihoo.sdkplugging.host.ApkPluggingManager;
import com.qihoo.sdkplugging.host.PluggingCommandCallback;

import java.util.HashMap;

import standin.CoreStandIn;

/**
 * The SDK's entry for the game: set-up, the game activity's lifecycle, and the calls that run a
 * function code (the "function_code" extra) through DispatcherPay.
 */
public class Matrix {
	private static final String TAG = "Matrix";
	private static final SdkDispatcher dispatcher = new DispatcherPay();
	private static PluggingCommandCallback hostProxy;

	public static void initInApplication(Application application) {
		DebugLog.d(TAG, "initInApplication ", application.getPackageName());
	}

	/**
	 * Makes the activity the SDK's work activity, keeps the game's MatrixCallBack, registers the
	 * plug-in host proxy and, the SDK being ready, reports init (2091) to the game.
	 */
	public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean flag) {
		ApkPluggingManager manager = ApkPluggingManager.getInstance();
		manager.setWorkActivity(activity);
		CPCallBackMgr.setMatrixCallBack(callBack);
		hostProxy = new PluggingHostProxy(activity);
		manager.register(hostProxy);
		DisplayUtils.refresh(activity);
		SdkStateChecker.setReady(true);
		if (callBack != null) {
			callBack.execute(activity, 2091, "{\"errno\":0}");
		}
	}

	// The lifecycle calls leave the SDK as setActivity left it: another activity's late calls must not
	// take it over.
	public static void onStart(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/** Releases what setActivity registered, when called with that activity (the work activity). */
	public static void destroy(Activity activity) {
		ApkPluggingManager manager = ApkPluggingManager.getInstance();
		if (activity != manager.getWorkActivity()) {
			return;
		}
		if (hostProxy != null) {
			manager.unregister(hostProxy);
			hostProxy = null;
		}
		manager.setWorkActivity(null);
		CPCallBackMgr.setMatrixCallBack(null);
		SdkStateChecker.setReady(false);
		SystemMessage.getInstance(activity).clear();
		DispatcherPay.clearActivity();
	}

	/** Codes 519, 2052 and 2070 run without an activity; every other code goes to invokeActivity. */
	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		switch (functionCode) {
		case 519:
		case 2052:
		case 2070:
			keepCpCallback(functionCode, intent, callback);
			dispatcher.execute2(context, functionCode, intent, callback);
			break;
		default:
			invokeActivity(context, intent, callback);
			break;
		}
	}

	/** Runs the intent's function code in ContainerActivity, which answers through the callback. */
	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		if (functionCode == 257 || functionCode == 258) {
			SdkInfo.setLoginCalled(true);
		}
		keepCpCallback(functionCode, intent, callback);
		intent.putExtra("callback_id", CallbackManager.register(callback));
		if (intent.getComponent() == null) {
			intent.setClass(context, ContainerActivity.class);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The game's own callbacks (not the SDK's inner calls) are kept by function code. */
	private static void keepCpCallback(int functionCode, Intent intent, IDispatcherCallback callback) {
		if (callback != null && !intent.getBooleanExtra("is_in_sdk_call", false)) {
			CpCallbackRegistry.getInstance().put(functionCode, callback);
		}
	}

	/** Hands a role event (type, zoneid, roleid, ...) to the statistics service. */
	public static void statEventInfo(Context context, HashMap<String, String> event) {
		CoreStandIn.statEvent(event);
	}
}
