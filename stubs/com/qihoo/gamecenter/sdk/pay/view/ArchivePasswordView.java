package com.qihoo.gamecenter.sdk.pay.view;

import standin.ClosedModule;

/** Stand-in for the pay-password set-up screen: ends at once, cancelled (see ClosedModule). */
public class ArchivePasswordView extends ClosedModule {
}
