package com.qihoo.gamecenter.sdk.support.modules;

import standin.ClosedModule;

/** Stand-in for the phone-number binding screen: ends at once, cancelled (see ClosedModule). */
public class BindPhoneModule extends ClosedModule {
}
