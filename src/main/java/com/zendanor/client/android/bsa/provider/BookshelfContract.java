package com.zendanor.client.android.bsa.provider;

import android.net.Uri;

/**
 * 
 * 
 * Contract class for the bookshelf table of the BSA content provider. This
 * class exposes a static content URI for bookshelf table. <br>
 * <br>
 * Example URI: content://com.zendanor.nahb.android.bsa/bookshelf
 * 
 */
public class BookshelfContract implements BsaColumns{
	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.zendanor.nahb.android.bsa/bookshelf");

	/** Generates the URI for a given book id **/
	public static Uri getItemUri(String bookName) {
		// getItemUri and getBookUri build the same item URI. The provider compares the segment
		// with _id, or treats it as a row limit when it contains "limit".
		return Uri.parse("content://com.zendanor.nahb.android.bsa/bookshelf/"
				+ bookName);
	}

	/** Generates the URI for a given book id **/
	public static Uri getBookUri(String bookId) {
		return Uri.parse("content://com.zendanor.nahb.android.bsa/bookshelf/"
				+ bookId);
	}
	/**
	 * These values are the bookshelf column names and also keys of the provider's bookshelf
	 * projection, so renaming one changes what queries return.
	 */
	public static final String EBOOK_USER_ID 					= "user_id";	
	public static final String EBOOK_DOWNLOAD_DATE 				= "download_date";				
	public static final String EBOOK_SUBSCRIPTION_START_DATE	= "subscription_start_date";		
	public static final String EBOOK_SUBSCRIPTION_END_DATE 		= "subscription_end_date";			
	public static final String EBOOK_READ_COUNT 				= "read_count";						
	public static final String EBOOK_READ_STATUS 				= "read_status";					
	public static final String EBOOK_LAST_READ_PAGE 			= "last_read_page";					
	public static final String EBOOK_LAST_READ_DATE 			= "last_read_date";					
	public static final String EBOOK_USER_RATING 				= "user_rating";					
	public static final String EBOOK_VERSION 					= "version";
	public static final String EBOOK_ACCOUNT_ID 				= "account_Id";	
	public static final String EBOOK_FILESIZE 					= "fileSize";
	public static final String EBOOK_AUTHOR 					= "author";
	public static final String LAST_READPERCENT 				= "lastReadPercent";
	public static final String APP_SITE_ID 						= "siteId";
	public static final String APP_INSTT_ID						= "institutionID";
	public static final String APP_UNIQUE_KEY 					= "uniqueKey";
	public static final String APP_ENTITLEMENT_URL 				= "entitlementUrl";
	public static final String APP_SERVER_URL 					= "serverUrl";
	public static final String APP_ENC_KEY 						= "encKey";
	public static final String APP_BOOK_TYPE 					= "bookType";
	

	

}
