package com.zendanor.b.a.a.crypto;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decryption side of the app's AES scheme (AES-128, CBC, Base64 text). A text key becomes the
 * first 16 bytes of its SHA-256; the "config" key and IV are the app's own, chosen here once.
 * AesEncryptor writes what these methods read.
 */
public final class AesCrypto {

	/**
	 * Every method here and in AesEncryptor picks one of these three transformations.
	 */
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final String CBC_PKCS5 = "AES/CBC/PKCS5Padding";
	static final String CBC_NO_PADDING = "AES/CBC/NoPadding";
	static final String ECB_PKCS5 = "AES/ECB/PKCS5Padding";

	/**
	 * Both texts are only hashed by keyBytes; changing either makes every value written with
	 * configKey or configIv unreadable.
	 */
	private static final String CONFIG_KEY = "zendanor.nahb.ebookstore.config";
	private static final String CONFIG_IV = "zendanor.nahb.ebookstore.iv";

	private AesCrypto() {
	}

	/**
	 * SHA-256 gives 32 bytes; the first 16 make the AES-128 key, so equal text always gives an
	 * equal key.
	 */
	static byte[] keyBytes(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
			byte[] bytes = new byte[16];
			System.arraycopy(digest, 0, bytes, 0, 16);
			return bytes;
		} catch (Exception e) {
			// A null key also ends here, as its NullPointerException is caught and rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	static byte[] configKey() {
		return keyBytes(CONFIG_KEY);
	}

	static byte[] configIv() {
		// The hash also yields the 16 bytes a CBC IV needs; every CBC value of the scheme shares
		// it.
		return keyBytes(CONFIG_IV);
	}

	/** Runs AES in the given mode; iv is null for ECB. */
	static byte[] crypt(int mode, String transformation, byte[] key, byte[] iv, byte[] data)
			throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		// ECB takes no IV, and init with one would throw.
		if (iv == null) {
			cipher.init(mode, keySpec);
		} else {
			cipher.init(mode, keySpec, new IvParameterSpec(iv));
		}
		// Without padding the data must be a whole number of 16-byte blocks, or doFinal throws.
		return cipher.doFinal(data);
	}

	private static String decryptBase64(String transformation, byte[] key, byte[] iv, String data) {
		if (data == null) {
			return null;
		}
		try {
			// Bad Base64, a wrong key (which usually fails the padding check) or short data all
			// give null.
			byte[] plain = crypt(Cipher.DECRYPT_MODE, transformation, key, iv,
					Base64.decode(data, Base64.NO_WRAP));
			return new String(plain, UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	/** Values written by AesEncryptor.encryptBase64WithConfig: stored keys and entitlement-file fields. */
	public static String decryptBase64WithConfig(String data) {
		return decryptBase64(CBC_PKCS5, configKey(), configIv(), data);
	}

	/** Inverse of AesEncryptor.encryptBase64WithConfigIv. */
	public static String decryptBase64WithKey(String data, String key) {
		return decryptBase64(CBC_PKCS5, keyBytes(key), configIv(), data);
	}

	/** Inverse of AesEncryptor.encryptBase64WithKey. */
	public static String decryptRawAes(String data, String key) {
		return decryptBase64(ECB_PKCS5, keyBytes(key), null, data);
	}

	/** Entitlement fields keyed by the transaction time; null when they do not decrypt. */
	public static String decryptBase64WithIv(String transactionTime, String data) {
		return decryptBase64(CBC_PKCS5, keyBytes(transactionTime), configIv(), data);
	}

	/** Entitlement fields zero-padded to the block size, keyed by the transaction time. */
	public static String decryptBase64NoPadding(String transactionTime, String data) {
		// No padding is removed, so the writer's zero fill is still in the text.
		String plain = decryptBase64(CBC_NO_PADDING, keyBytes(transactionTime), configIv(), data);
		if (plain == null) {
			return null;
		}
		int end = plain.length();
		// E.g. "abc" followed by 13 NULs (one 16-byte block) gives "abc"; real trailing NULs go
		// too.
		while (end > 0 && plain.charAt(end - 1) == '\0') {
			end--;
		}
		return plain.substring(0, end);
	}

	public static String decodeBase64(String data) {
		// Decoding only, no decryption; bad Base64 throws here, as nothing catches it.
		return data == null ? null : new String(Base64.decode(data, Base64.NO_WRAP), UTF8);
	}

	/** A chapter written by AesEncryptor.encryptFileToUri with this password. */
	public static String decryptUriWithPassword(String uri, Context context, String password) {
		try {
			byte[] plain = crypt(Cipher.DECRYPT_MODE, CBC_PKCS5, keyBytes(password), configIv(),
					read(uri, context));
			return new String(plain, UTF8);
		} catch (Exception e) {
			// Any read or decrypt failure gives null, which EPUB3Reader.loadPage hands on as the
			// page's html.
			e.printStackTrace();
			return null;
		}
	}

	/** A chapter encrypted by its publisher with the book key and IV (their text bytes). */
	public static String decryptUriWithKeyAndIv(String uri, String key, String iv, Context context) {
		try {
			byte[] data = read(uri, context);
			// Used as their raw UTF-8 bytes, not hashed: the key must be 16, 24 or 32 bytes and
			// the IV 16, or decryption fails to null.
			byte[] keyBytes = key.getBytes(UTF8);
			byte[] ivBytes = iv.getBytes(UTF8);
			try {
				return new String(crypt(Cipher.DECRYPT_MODE, CBC_PKCS5, keyBytes, ivBytes, data), UTF8);
			} catch (javax.crypto.BadPaddingException e) {
				// Chapters without PKCS5 padding fail the check above and are decrypted again; any
				// fill bytes stay in the text.
				return new String(crypt(Cipher.DECRYPT_MODE, CBC_NO_PADDING, keyBytes, ivBytes, data), UTF8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Reads a file path, or a file:// or content:// URI. */
	static byte[] read(String uri, Context context) throws IOException {
		InputStream in = uri.contains("://")
				? context.getContentResolver().openInputStream(Uri.parse(uri))
				: new FileInputStream(uri);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole file is held in memory.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			// Closed even when a read throws.
			in.close();
		}
	}
}
