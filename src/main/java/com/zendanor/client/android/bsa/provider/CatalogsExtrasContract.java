package com.zendanor.client.android.bsa.provider;

import android.net.Uri;

/**
 * 
 * 
 * Contract class for the catalogs_extras table of the BSA content provider. 
 * This class exposes a static content URI for the catalogs_extras table.
 * <br><br> 
 * Example URI: content://com.zendanor.nahb.android.bsa/catalogs_extras
 * 
 */
public class CatalogsExtrasContract {
	/**
	* The content:// style URL for this table
	*/
	public static final Uri CONTENT_URI = Uri.parse("content://com.zendanor.nahb.android.bsa/catalogs_extras");


	/** Generates the URI for a given book id **/
	public static Uri getItemUri(String bookId) {
		// The provider matches this segment against book_id, so the URI returns every extras row
		// of the book.
		return Uri.parse("content://com.zendanor.nahb.android.bsa/catalogs_extras/" + bookId);
	} 

	/**
	 * This class does not extend BaseColumns, so these three are its only columns and it has no
	 * _ID.
	 */
	public static final String BOOK_ID = "book_id";
	public static final String KEY = "key";
	public static final String VALUE = "value";

}
