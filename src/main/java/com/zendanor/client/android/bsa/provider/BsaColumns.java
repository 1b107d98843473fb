package com.zendanor.client.android.bsa.provider;

import android.provider.BaseColumns;

/**
 * 
 * 
 * Base interface for the BSA table contracts.
 * 
 */
public interface BsaColumns extends BaseColumns {
	
}
