package com.zendanor.android.commons;

import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.b.a.a.crypto.AesEncryptor;

/**
 * The password scheme of login and registration, shared by the app and the local store server:
 * AES-128/CBC/PKCS5 keyed by the "privatekey" setting (the first 16 bytes of its SHA-256, the
 * app's fixed IV), as Base64 text; the AES text-key pair of AesEncryptor and AesCrypto.
 */
public final class PasswordCipher {

	private PasswordCipher() {
	}

	/**
	 * Must stay the inverse of decrypt: both hash the key with AesCrypto.keyBytes and use the
	 * config IV.
	 */
	public static String encrypt(String password, String key) {
		return AesEncryptor.encryptBase64WithConfigIv(password, key);
	}

	/** The server's side: the password again, or null when the text does not decrypt. */
	public static String decrypt(String cipherText, String key) {
		// A null cipherText also gives null.
		return AesCrypto.decryptBase64WithKey(cipherText, key);
	}
}
