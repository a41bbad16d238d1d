package com.qihoo.gamecenter.sdk.login.plugin.modules;

import com.qihoo.gamecenter.sdk.pay.autologin.PayAutoLoginModule;

/** Stand-in for the silent sign-in task (263): signs the stand-in account in, as PayAutoLoginModule. */
public class LoginTaskModule extends PayAutoLoginModule {
}
