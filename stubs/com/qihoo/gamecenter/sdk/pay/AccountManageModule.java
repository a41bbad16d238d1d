package com.qihoo.gamecenter.sdk.pay;

import standin.ClosedModule;

/** Stand-in for the account and balance page: ends at once, cancelled (see ClosedModule). */
public class AccountManageModule extends ClosedModule {
}
