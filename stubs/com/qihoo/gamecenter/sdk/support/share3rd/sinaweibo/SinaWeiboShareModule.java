package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import standin.ClosedModule;

/** Stand-in for posting to Sina Weibo (Weibo SDK): ends at once, cancelled (see ClosedModule). */
public class SinaWeiboShareModule extends ClosedModule {
	public SinaWeiboShareModule(android.content.Context context) {
	}
}
