package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import standin.ClosedModule;

/** Stand-in for the Sina Weibo sign-in page (Weibo SDK): ends at once, cancelled (see ClosedModule). */
public class SinaWeiboModule extends ClosedModule {
	public SinaWeiboModule() {
		super("{\"errno\":-1}");
	}
}
