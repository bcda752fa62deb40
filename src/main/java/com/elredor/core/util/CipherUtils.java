/*
 * Encrypts and decrypts byte arrays with AES under a key derived from a password string. Each
 * public operation turns the password into a 16-byte key with toRawKey and runs a Cipher in one
 * doFinal call; the default password comes from native code.
 */
package com.elredor.core.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {

	private CipherUtils() {
	}

	public static byte[] cipher(String password, byte[] raw) {
		byte[] key = toRawKey(password);
		return cipher(key, raw);
	}

	/**
	 * Returns null instead of throwing when the cipher cannot be created, initialized or run, so
	 * callers see failure only as a null result.
	 */
	private static byte[] cipher(byte[] raw, byte[] clear) {

		SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");

		Cipher cipher;
		byte[] encrypted = null;
		try {

			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			encrypted = cipher.doFinal(clear);

		} catch (Exception e) {
		}

		return encrypted;

	}

	public static byte[] decipher(String password, byte[] raw) {
		byte[] key = toRawKey(password);
		return decipher(key, raw);
	}

	/**
	 * Same null-on-failure behaviour; the input is taken as output of cipher under the same
	 * password.
	 */
	private static byte[] decipher(byte[] raw, byte[] encrypted) {

		SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");

		Cipher cipher;
		byte[] decrypted = null;
		try {

			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			decrypted = cipher.doFinal(encrypted);

		} catch (Exception e) {
		}

		return decrypted;

	}

	public static String getDefaultFrameworkPassword() {
		return nativeGetDefaultFrameworkPassword ();
	}

	public static native String nativeGetDefaultFrameworkPassword();

	/* Zero-padded or truncated to a 16 byte key */
	private static byte[] toRawKey(String password) {

		// getBytes uses the platform default charset. At most 16 bytes are copied: a 20-byte
		// password loses its last 4 bytes, and a 5-byte one leaves bytes 5 to 15 at zero.
		byte[] passwordBytes = password.getBytes();

		int byteCount = 16;
		byte[] rawBytes = new byte[byteCount];

		for (int i = 0; i < rawBytes.length; i++) {
			rawBytes[i] = 0;
		}

		for (int i = 0; i < passwordBytes.length && i < rawBytes.length; i++) {
			rawBytes[i] = (byte) (passwordBytes[i] & 0xFF);
		}

		return rawBytes;

	}

}
