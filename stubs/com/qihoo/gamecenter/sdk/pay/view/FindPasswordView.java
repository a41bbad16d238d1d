package com.qihoo.gamecenter.sdk.pay.view;

import standin.ClosedModule;

/** Stand-in for the pay-password reset screen: ends at once, cancelled (see ClosedModule). */
public class FindPasswordView extends ClosedModule {
}
