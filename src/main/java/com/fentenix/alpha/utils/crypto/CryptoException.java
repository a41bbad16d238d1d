package com.fentenix.alpha.utils.crypto;

/** A body that Cryptor cannot encrypt or read. */
public class CryptoException extends RuntimeException {
	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
