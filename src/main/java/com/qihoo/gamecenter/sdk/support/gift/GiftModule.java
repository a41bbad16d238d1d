package com.qihoo.gamecenter.sdk.support.gift;

import android.content.Context;

import com.qihoo.gamecenter.sdk.support.modules.WebPageModule;
import com.qihoo.gamecenter.sdk.support.pageurl.PageUrlUtils;

/** The game's gift packs, to list and claim. */
public class GiftModule extends WebPageModule {
	@Override
	protected String defaultUrl(Context context) {
		return PageUrlUtils.getUrl(context, "gift");
	}
}
