/*
 * Implements SecurityProvider with AES. Both encrypt and decrypt use the key from getKey. getKey
 * prefers the master key held in PreferenceStore and falls back to its decrypted master key when
 * none is held. clearStore resets that key through initMasterKey, and isRooted always reports
 * false.
 */
package com.zendanor.security;

import android.content.Context;

import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.b.a.a.crypto.AesEncryptor;
import com.zendanor.entitlement.PreferenceStore;

import java.util.UUID;

public class EncryptedSecurity implements SecurityProvider {

	private Context context;
	private PreferenceStore sessionStore;

	public EncryptedSecurity(Context context) {
		super();

		this.context = context;

		sessionStore = PreferenceStore.getInstance(context);

	}

	@Override
	public String encrypt(String plainText) {
		return AesEncryptor.encryptBase64WithConfigIv(plainText,
				this.getKey());
	}

	@Override
	public boolean isRooted() {
		return false;
	}

	@Override
	public String decrypt(String cipherText) {
		return AesCrypto.decryptBase64WithKey(cipherText,
				this.getKey());
	}

	@Override
	public void clearStore() {

		sessionStore.initMasterKey();
	}

	@Override
	public String getKey() {
		String masterKey = sessionStore.getMasterKey();
		return masterKey != null ? masterKey : sessionStore
				.getDecryptedMasterKey();
	}

	@Override
	public String generateId() {
		// Returns the hex form of the UUID's upper 64 bits, so at most 16 characters, with leading
		// zeros dropped.
		return Long.toHexString(UUID.randomUUID().getMostSignificantBits());
	}

}
