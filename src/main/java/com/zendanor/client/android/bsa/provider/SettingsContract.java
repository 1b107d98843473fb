package com.zendanor.client.android.bsa.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 
 * 
 * Contract class for the settings table of the BSA content provider. This
 * class exposes a static content URI for settings table. <br>
 * <br>
 * Example URI: content://com.zendanor.nahb.android.bsa/settings
 * 
 */
public class SettingsContract implements BaseColumns {
	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.zendanor.nahb.android.bsa/settings");

	/**
	 * settings/<key> item URIs match this column, comparing it as a quoted string.
	 */
	public static final String KEY = "key";
	public static final String VALUE = "value";

}
