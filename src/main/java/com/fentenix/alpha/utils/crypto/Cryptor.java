package com.fentenix.alpha.utils.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The body encoding of the pay protocol. The client holds only the server's public key and a
 * version number, so the AES key is derived from those two (the first 16 bytes of
 * SHA-256(key || version)); each body is a random 16-byte IV followed by AES/CBC/PKCS5 cipher
 * text. Anyone with the same key string reads it: it hides the traffic, it does not secure it.
 */
public class Cryptor {
	private static final int IV_SIZE = 16;
	private final SecretKeySpec key;

	public Cryptor(int version, byte[] publicKey) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(publicKey);
			sha.update((byte) version);
			key = new SecretKeySpec(Arrays.copyOf(sha.digest(), 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new CryptoException("no SHA-256", e);
		}
	}

	public byte[] encrypt(byte[] plain) {
		byte[] iv = new byte[IV_SIZE];
		new SecureRandom().nextBytes(iv);
		byte[] body = run(Cipher.ENCRYPT_MODE, iv, plain, 0, plain.length);
		byte[] out = Arrays.copyOf(iv, IV_SIZE + body.length);
		System.arraycopy(body, 0, out, IV_SIZE, body.length);
		return out;
	}

	public byte[] decrypt(byte[] data) {
		if (data == null || data.length <= IV_SIZE) {
			throw new CryptoException("body too short to decrypt");
		}
		return run(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_SIZE), data, IV_SIZE, data.length - IV_SIZE);
	}

	private byte[] run(int mode, byte[] iv, byte[] data, int offset, int length) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, key, new IvParameterSpec(iv));
			return cipher.doFinal(data, offset, length);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("AES failed", e);
		}
	}
}
