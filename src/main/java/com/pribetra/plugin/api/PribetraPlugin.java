package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;

import com.pribetra.plugin.activity.logic.LogicHyNotityActivity;

/**
 * Aggregated pay: PluggingHostProxy command 20048 hands over the pay fields, and the outcome
 * comes back to activity's onActivityResult under REQUEST_CODE (see LogicHyNotityActivity).
 */
public class PribetraPlugin {
	public static final int REQUEST_CODE = 20048;

	/** params is "token_id,angent_id,agent_billid,paytype"; a null activity or another shape starts nothing. */
	public static void pay(Activity activity, String params) {
		String[] fields = params == null ? null : params.split(",", -1);
		if (activity == null || fields == null || fields.length != 4) {
			return;
		}
		activity.startActivityForResult(new Intent(activity, LogicHyNotityActivity.class)
				.putExtra("token_id", fields[0]).putExtra("angent_id", fields[1])
				.putExtra("agent_billid", fields[2]).putExtra("paytype", fields[3]), REQUEST_CODE);
	}
}
