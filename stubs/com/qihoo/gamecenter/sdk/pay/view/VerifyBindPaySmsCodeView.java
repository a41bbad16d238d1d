package com.qihoo.gamecenter.sdk.pay.view;

import standin.ClosedModule;

/** Stand-in for the SMS check of a payment binding: ends at once, cancelled (see ClosedModule). */
public class VerifyBindPaySmsCodeView extends ClosedModule {
}
