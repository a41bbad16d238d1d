package com.qihoo.gamecenter.sdk.support.modules;

import standin.ClosedModule;

/** Stand-in for the serial-number binding screen: ends at once, cancelled (see ClosedModule). */
public class BindSnModule extends ClosedModule {
}
