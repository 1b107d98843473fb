/*
 * A SecurityProvider that does no work: each method returns null or false, clearStore is empty,
 * and the constructor only logs and keeps the context.
 */
package com.zendanor.security;

import android.content.Context;

import com.zendanor.android.commons.logging.Logger2;

public class NullRootAccess implements SecurityProvider{

	Context context;
	public NullRootAccess(Context context) {

		super();
		
		Logger2.debug(getClass(), "RootAccess:: implementation called");
		
		this.context = context;
	}

	@Override
	public String encrypt(String plainText) {
		return null;
	}

	@Override
	public boolean isRooted() {
		return false;
	}

	@Override
	public String decrypt(String cipherText) {
		return null;
	}

	@Override
	public void clearStore() {
		
		
	}

	@Override
	public String getKey() {
		
		return null;
	}

	@Override
	public String generateId() {
		
		return null;
	}

}
