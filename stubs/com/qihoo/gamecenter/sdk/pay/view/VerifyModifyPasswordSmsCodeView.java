package com.qihoo.gamecenter.sdk.pay.view;

import standin.ClosedModule;

/** Stand-in for the SMS check of a pay-password change: ends at once, cancelled (see ClosedModule). */
public class VerifyModifyPasswordSmsCodeView extends ClosedModule {
}
