package com.zendanor.client.android.bsa.provider;

import android.net.Uri;

/**
 * 
 * 
 * Contract class for the imageshelf table of the BSA content provider. This
 * class exposes a static content URI for imageshelf table. <br>
 * <br>
 * Example URI: content://com.zendanor.nahb.android.bsa/imageshelf
 * 
 */

public class ImageshelfContract {
	/**
	 * The content:// style URL for this table
	 */

	public static final Uri CONTENT_URI = Uri.parse("content://com.zendanor.nahb.android.bsa/imageshelf");

	/** Generates the URI for the images of a given page of a book **/
	public static Uri getImageUri(String bookId, String presentPageID) {
		// The page id follows "image" in the first segment and the book id forms the second. For
		// example, ("12", "4") gives ".../imageshelf/image4/12", which the provider reads in that
		// order.
		return Uri.parse("content://com.zendanor.nahb.android.bsa"
				+ "/imageshelf/image" + presentPageID + "/" + bookId);

	}
	
	/** Generates the URI for a given book id **/
	public static Uri getBookImagesUri(String bookId) {
		// For example, "12" gives ".../imageshelf/book12", which the provider answers with one row
		// per chapter.
		return Uri.parse("content://com.zendanor.nahb.android.bsa"
				+ "/imageshelf/book" + bookId);

	}
	

	public static final String BOOK_ID = "book_id";
	public static final String CHAPTER_ID = "chap_id";
	public static final String IMAGE_DESC = "desecription";
	/**
	 * Declared here because this class does not implement BaseColumns.
	 */
	public static final String _ID = "_id";
	public static final String IMAGE_ID = "image_id";
	public static final String IMAGE_URI = "image_uri";
	public static final String LAST_UPDATED = "last_updated";
	public static final String TITLE = "title";
	public static final String MEDIA_TYPE ="media_type";
	

}
