package com.fentenix.alpha.interfaces.Cryptor;

/**
 * The network retry setting of HttpReqTask.
 */
public class RSAConfig {
	private static final RSAConfig INSTANCE = new RSAConfig();

	public static RSAConfig instance() {
		return INSTANCE;
	}

	/** Extra attempts a request gets when its reply is empty or has no "Code". */
	public int getRepeatTimes() {
		return 2;
	}
}
