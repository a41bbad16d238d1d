package com.qihoo.gamecenter.sdk.support.share3rd;

import standin.ClosedModule;

/** Stand-in for the share sheet to Weibo and WeChat: ends at once, cancelled (see ClosedModule). */
public class ShareBlogModule extends ClosedModule {
}
