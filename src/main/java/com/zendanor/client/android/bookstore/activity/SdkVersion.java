package com.zendanor.client.android.bookstore.activity;

import android.os.Build;

/**
 * API level lookup plus flags derived once, at class load, from that level.
 */
public class SdkVersion {

	/**
	 * The API level (SDK Int)
	 */
	public static final int SDK_VERSION = readSdkVersion();
    
	/**
	 * API level 4 and below.
	 */
	public static final boolean IS_LEGACY = SDK_VERSION <= 4;
	 
	/**
	 * API levels 5 to 10.
	 */
	public static final boolean IS_JELLY_BEAN = 5 <= SDK_VERSION
			&& SDK_VERSION <= 10;
	
	/**
	 * API level 10 and below.
	 */
	public static final boolean IS_PRE_HONEYCOMB_MR2 = SDK_VERSION <= 10;

	/**
	 * API levels 11 to 13.
	 */
	public static final boolean IS_HONEYCOMB_TO_KITKAT = 11 <= SDK_VERSION
			&& SDK_VERSION <= 13;
	
	/**
	 * API level 13 and below.
	 */
	public static final boolean IS_UP_TO_KITKAT = SDK_VERSION <= 13;
	

	/**
	 * API level 14 and above.
	 */
	public static final boolean IS_LOLLIPOP_OR_LATER = 14 <= SDK_VERSION;




	/**
	 * Parses Build.VERSION.SDK; returns 3 if that fails.
	 */
	public static int readSdkVersion() {
		// Default of 3 is used when parsing Build.VERSION.SDK fails.
		int versionLevel = 3;
		try {
			System.out.println("version****"+Integer.parseInt(Build.VERSION.SDK));
			versionLevel = Integer.parseInt(Build.VERSION.SDK);
		} catch (Throwable t) {

		}
		return versionLevel;
	}

}
