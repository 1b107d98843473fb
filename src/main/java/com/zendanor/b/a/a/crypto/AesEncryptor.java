package com.zendanor.b.a.a.crypto;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;

/** Encryption side of the app's AES scheme; each method is the inverse of one in AesCrypto. */
public final class AesEncryptor {

	private AesEncryptor() {
	}

	/**
	 * Null in, null out; unlike AesCrypto, a failure throws IllegalStateException instead of
	 * returning null.
	 */
	private static String encryptBase64(String transformation, byte[] key, byte[] iv, String data) {
		if (data == null) {
			return null;
		}
		try {
			return Base64.encodeToString(AesCrypto.crypt(Cipher.ENCRYPT_MODE, transformation, key, iv,
					data.getBytes(AesCrypto.UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Read back by AesCrypto.decryptBase64WithConfig. */
	public static String encryptBase64WithConfig(String data) {
		return encryptBase64(AesCrypto.CBC_PKCS5, AesCrypto.configKey(), AesCrypto.configIv(), data);
	}

	/** Read back by AesCrypto.decryptBase64WithKey. */
	public static String encryptBase64WithConfigIv(String data, String key) {
		// Same hash of the key and same config IV as decryptBase64WithKey; change one side only
		// together with the other.
		return encryptBase64(AesCrypto.CBC_PKCS5, AesCrypto.keyBytes(key), AesCrypto.configIv(), data);
	}

	/** Read back by AesCrypto.decryptRawAes. */
	public static String encryptBase64WithKey(String data, String key) {
		// ECB, no IV: the counterpart of decryptRawAes.
		return encryptBase64(AesCrypto.ECB_PKCS5, AesCrypto.keyBytes(key), null, data);
	}

	/**
	 * Encrypts the file in place with the password, so that the plain text is not left on disk;
	 * AesCrypto.decryptUriWithPassword reads it back.
	 */
	public static Uri encryptFileToUri(File file, Context context, String password) {
		try {
			// The whole file is read and encrypted first, because opening the FileOutputStream
			// below truncates it.
			byte[] cipherText = AesCrypto.crypt(Cipher.ENCRYPT_MODE, AesCrypto.CBC_PKCS5,
					AesCrypto.keyBytes(password), AesCrypto.configIv(),
					AesCrypto.read(file.getAbsolutePath(), context));
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(cipherText);
			} finally {
				out.close();
			}
			return Uri.fromFile(file);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
