/*
 * A full-screen web page module that falls back to the user's competition query page when the
 * caller passes no "page_url" extra.
 */
package com.qihoo.gamecenter.sdk.support.competitionbulletin;

import android.content.Context;

import com.qihoo.gamecenter.sdk.support.modules.WebPageModule;
import com.qihoo.gamecenter.sdk.support.pageurl.PageUrlUtils;

/** The user's competition entries, ranks and results. */
public class CompetitionQueryModule extends WebPageModule {
	@Override
	protected String defaultUrl(Context context) {
		return PageUrlUtils.getUrl(context, "competition/query");
	}
}
