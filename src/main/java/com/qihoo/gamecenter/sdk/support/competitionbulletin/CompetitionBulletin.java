/*
 * Opens the competition bulletin web page for one board position through the SDK's activity
 * dispatcher (function code 2072), with one shared instance.
 */
package com.qihoo.gamecenter.sdk.support.competitionbulletin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.support.pageurl.PageUrlUtils;

/** Opens the competition bulletin of a position ("fuchuang": the float window) on the bulletin board (2072). */
public class CompetitionBulletin {
	private static final CompetitionBulletin instance = new CompetitionBulletin();

	public static CompetitionBulletin getInstance() {
		return instance;
	}

	public void show(Activity activity, String position) {
		// The position is URL-encoded and joined with "&" because the page URL already carries a
		// query string, e.g. position "fuchuang" adds "&position=fuchuang".
		Intent intent = new Intent().putExtra("function_code", 2072).putExtra("is_in_sdk_call", true)
				.putExtra("page_url", PageUrlUtils.getUrl(activity, "competition/bulletin") + "&position="
						+ Uri.encode(position));
		Matrix.invokeActivity(activity, intent, null);
	}
}
