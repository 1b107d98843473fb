package com.zendanor.client.android.bsa.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 
 * 
 * Contract class for the categories table of the BSA content provider. 
 * This class exposes a static content URI for categories table.
 * <br><br> 
 * Example URI: content://com.zendanor.nahb.android.bsa/categories
 * 
 */
public class CategoriesContract implements BaseColumns{
	/**
	* The content:// style URL for this table
	*/
	public static final Uri CONTENT_URI = Uri.parse("content://com.zendanor.nahb.android.bsa/categories");

	
	/**
	 * These strings must match the column names the categories table was created with, spelling
	 * included.
	 */
	public static final String CATEGORY_NAME 	= "catogery_name";
	public static final String CATEGORY_LEVEL 	= "catogery_level";
	

}
