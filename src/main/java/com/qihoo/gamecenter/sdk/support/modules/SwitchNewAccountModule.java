package com.qihoo.gamecenter.sdk.support.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.SdkCallbackHost;
import com.qihoo.gamecenter.sdk.common.SdkContext;
import com.qihoo.gamecenter.sdk.common.SdkModules;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.zenvivel.hgame.thirdsdk.R;

/**
 * The exit dialog: quit ({"which":2}), switch account ({"which":1}, then the game is asked to log
 * in again through MatrixCallBack 258) or go on playing ({"which":0}, also on back).
 */
public class SwitchNewAccountModule implements SdkModules.StartModule {

	@Override
	public void run(SdkContext context, Intent intent) {
		final Activity activity = (Activity) context;
		final SdkCallbackHost host = (SdkCallbackHost) context;
		new AlertDialog.Builder(activity)
				.setMessage(R.string.core_exit_message)
				.setPositiveButton(R.string.core_exit_quit, (d, w) -> host.execCallback("{\"which\":2}"))
				.setNeutralButton(R.string.core_exit_switch, (d, w) -> {
					host.execCallback("{\"which\":1}");
					CPCallBackMgr.MatrixCallBack callBack = CPCallBackMgr.getMatrixCallBack();
					if (callBack != null) {
						callBack.execute(activity, 258, null);
					}
				})
				.setNegativeButton(R.string.core_exit_stay, (d, w) -> host.execCallback("{\"which\":0}"))
				.setOnCancelListener(d -> host.execCallback("{\"which\":0}"))
				.show();
	}
}
