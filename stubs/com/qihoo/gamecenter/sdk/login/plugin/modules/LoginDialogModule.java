package com.qihoo.gamecenter.sdk.login.plugin.modules;

import com.qihoo.gamecenter.sdk.pay.autologin.PayAutoLoginModule;

/** Stand-in for the sign-in dialog (259): signs the stand-in account in, as PayAutoLoginModule. */
public class LoginDialogModule extends PayAutoLoginModule {
}
