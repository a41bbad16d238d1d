package com.qihoo.gamecenter.sdk.pay.view;

import standin.ClosedModule;

/** Stand-in for the payment-method binding screen: ends at once, cancelled (see ClosedModule). */
public class BindPayView extends ClosedModule {
}
