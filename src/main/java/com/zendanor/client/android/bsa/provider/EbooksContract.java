package com.zendanor.client.android.bsa.provider;

import android.net.Uri;

/**
 * 
 * 
 * Contract class for the ebooks table of the BSA content provider. This class
 * exposes a static content URI for ebooks table. <br>
 * <br>
 * Example URI: content://com.zendanor.nahb.android.bsa/ebooks
 * 
 */
public class EbooksContract implements BsaColumns{
	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.zendanor.nahb.android.bsa/ebooks");

	/** Generates the URI for a given book id **/
	public static Uri getItemUri(String bookId) {
		// Builds the same URI as getBookUri. A segment containing "limit", such as "limit10", is
		// read by the provider as a row limit rather than an _id.
		return Uri.parse("content://com.zendanor.nahb.android.bsa/ebooks/"
				+ bookId);
	}

	/** Generates the URI for a given book id **/
	public static Uri getBookUri(String bookId) {
		return Uri.parse("content://com.zendanor.nahb.android.bsa/ebooks/"
				+ bookId);
	}
	/**
	 * Column names of the ebooks table; the provider's bookshelf projection reuses all of them
	 * except product_url.
	 */
	public static final String EBOOK_NAME 					= "name";
	public static final String EBOOK_DESCRIPTION 			= "description";
	public static final String EBOOK_SHORT_TITLE 			= "short_title";
	public static final String EBOOK_FORMAT 				= "format";
	public static final String EBOOK_RATING 				= "rating";
	public static final String EBOOK_PUBLISHED_DATE 		= "published_date";
	public static final String EBOOK_CATEGORIES 			= "categories";
	public static final String EBOOK_THUMB_IMAGE_URL 		= "thumb_image_url";
	public static final String EBOOK_MEDIUM_IMAGE_URL 		= "medium_image_url";
	public static final String EBOOK_PRODUCT_URL 			= "product_url";
	public static final String EBOOK_THUMB_IMAGE_URI 		= "thumb_image_uri";
	public static final String EBOOK_MEDIUM_IMAGE_URI 		= "medium_image_uri";
	public static final String EBOOK_ANDROID_MARKET_ID 		= "android_market_id";
	public static final String EBOOK_DOWNLOAD_STATUS 		= "download_status";
	public static final String EBOOK_DOWNLOAD_PERCENTAGE	= "download_percentage";
	public static final String EBOOK_DOWNLOADED_FILE_LOCATION= "downloaded_file_location";
	public static final String EBOOK_EXTRAS 				= "extras";

	

}
