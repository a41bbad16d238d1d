package com.qihoo.gamecenter.sdk.pay.view;

import standin.ClosedModule;

/** Stand-in for the pay-password change screen: ends at once, cancelled (see ClosedModule). */
public class ModifyPasswordView extends ClosedModule {
}
