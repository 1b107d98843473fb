/*
 * Maps a type constant to a SecurityProvider: 0 builds EncryptedSecurity and 1 builds
 * NullRootAccess.
 */
package com.zendanor.security;

import android.content.Context;

public class SecurityProviderFactory {

	public static final int ENCRYPTED_SECUIRTY = 0;
	public static final int NULL_ROOT_ACCESS = 1;

	public static SecurityProvider create(Context context, int type) {

		SecurityProvider sESP = null;
		switch (type) {

		case ENCRYPTED_SECUIRTY:

			sESP = new EncryptedSecurity(context);
			break;
		case NULL_ROOT_ACCESS:
			sESP = new NullRootAccess(context);
			break;
		}

		// Any other type value returns null.
		return sESP;
	}
}
