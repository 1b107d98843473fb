/*
 * Exposes the reader's SQLite tables (settings, ebooks, bookshelf, categories, catalogs_extras,
 * imageshelf, epubSelections) through URIs under one authority. Every operation first turns the
 * URI into a match code with getMatchId, which rejects unknown paths, and then switches on that
 * code. The code picks the table and, for item paths, a WHERE clause built from path segments.
 * Whole-table paths take inserts, updates and deletes, while item paths are read-only apart from
 * the update by selection id. The static block builds the matcher and the per-table projection
 * maps once, and onCreate must run before any operation because it creates the shared dbHelper.
 */
package com.zendanor.client.android.bsa.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.zendanor.client.android.bsa.data.model.EpubSelectionUris;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * Android content provider for the BSA title specific ebook reader database.
 * 
 */
public class BSAProvider extends ContentProvider {

	/**
	 * Read-only after class initialisation; maps a URI to one of the int codes below, or to
	 * UriMatcher.NO_MATCH (-1) when no pattern fits.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Created in onCreate and used by query, insert, update and delete to open the database; it is
	 * null until onCreate has run.
	 */
	private BookDatabaseHelper dbHelper;

	/**
	 * Match codes come in pairs: a List code for the bare table path and an Item code for a path
	 * with extra segments. Every code is distinct and at least 1, which getMatchId relies on to
	 * tell a match from NO_MATCH.
	 */
	private static final int settingsList = 1;

	private static final int settingsItem = 2;

	private static final int ebooksList = 3;

	private static final int ebooksItem = 5;

	private static final int bookshelftList = 6;

	private static final int bookshelftItem = 7;

	private static final int categoriesList = 8;

	private static final int categoriesItem = 9;

	private static final int catalogs_extrasList = 10;

	private static final int catalogs_extrasItem = 11;
	
	private static final int imageshelfList = 12;
	
	private static final int imageshelfItem = 13;
	/**
	 * Codes for the epubSelections paths. Unlike the other tables, these item paths put a fixed
	 * word (selectionId, bookId, selectionType, opfId) before each value, so values sit at segment
	 * indexes 2 and 4.
	 */
	private static final int epubSelectionList = 21;
	private static final int epubSelectionId = 22;
	private static final int epubSelectionBookId = 23;
	private static final int epubSelectionType = 24;
	private static final int epubSelectionOpfId = 37;
	
	/**
	 * Every entry maps a column name to itself, so no aliases are added. When a map is set on
	 * SQLiteQueryBuilder and the caller passes no projection, the query selects exactly the mapped
	 * columns.
	 */
	private static final Map<String, String> ebookProjection;
	private static final Map<String, String> bookshelfProjection;
	private static final Map<String, String> settingsProjection;
	private static final Map<String, String> categoriesProjection;
	private static final Map<String, String> catalogsExtrasProjection;
	private static final Map<String, String> imageshelfProjection;
	private static final Map<String, String> epubSelectionProjection;

	static {
		// With NO_MATCH as the root code, any URI outside the patterns below returns -1. In each
		// pattern '*' matches a single segment of any text, so 'ebooks/42' matches ebooksItem
		// while 'ebooks/42/x' matches nothing.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "settings",
				settingsList);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "settings/*",
				settingsItem);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "ebooks",
				ebooksList);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "ebooks/*",
				ebooksItem);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "bookshelf",
				bookshelftList);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "bookshelf/*",
				bookshelftItem);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "categories",
				categoriesList);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "categories/*",
				categoriesItem);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "catalogs_extras",
				catalogs_extrasList);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "catalogs_extras/*",
				catalogs_extrasItem);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "imageshelf",
				imageshelfList);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "imageshelf/*",
				imageshelfItem);
		// The one-segment and two-segment imageshelf forms share imageshelfItem; query tells them
		// apart by the text of the first segment and reads the second one when it needs it.
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "imageshelf/*/*",
				imageshelfItem);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "epubSelections",
				epubSelectionList);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "epubSelections/selectionId/*",
				epubSelectionId);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "epubSelections/bookId/*",
				epubSelectionBookId);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "epubSelections/bookId/*/selectionType/*",
				epubSelectionType);
		uriMatcher.addURI("com.zendanor.nahb.android.bsa", "epubSelections/bookId/*/opfId/*",
				epubSelectionOpfId);

		// Ebook columns; this map also serves as the base of the bookshelf map below.
		ebookProjection = new HashMap<String, String>();
		ebookProjection.put(EbooksContract._ID, EbooksContract._ID);
		ebookProjection.put(EbooksContract.EBOOK_NAME,
				EbooksContract.EBOOK_NAME);
		ebookProjection.put(EbooksContract.EBOOK_DESCRIPTION,
				EbooksContract.EBOOK_DESCRIPTION);
		ebookProjection.put(EbooksContract.EBOOK_SHORT_TITLE,
				EbooksContract.EBOOK_SHORT_TITLE);
		ebookProjection.put(EbooksContract.EBOOK_FORMAT,
				EbooksContract.EBOOK_FORMAT);
		ebookProjection.put(EbooksContract.EBOOK_RATING,
				EbooksContract.EBOOK_RATING);
		ebookProjection.put(EbooksContract.EBOOK_PUBLISHED_DATE,
				EbooksContract.EBOOK_PUBLISHED_DATE);
		ebookProjection.put(EbooksContract.EBOOK_CATEGORIES,
				EbooksContract.EBOOK_CATEGORIES);
		ebookProjection.put(EbooksContract.EBOOK_THUMB_IMAGE_URL,
				EbooksContract.EBOOK_THUMB_IMAGE_URL);
		ebookProjection.put(EbooksContract.EBOOK_MEDIUM_IMAGE_URL,
				EbooksContract.EBOOK_MEDIUM_IMAGE_URL);
		ebookProjection.put(EbooksContract.EBOOK_PRODUCT_URL,
				EbooksContract.EBOOK_PRODUCT_URL);
		ebookProjection.put(EbooksContract.EBOOK_THUMB_IMAGE_URI,
				EbooksContract.EBOOK_THUMB_IMAGE_URI);
		ebookProjection.put(EbooksContract.EBOOK_MEDIUM_IMAGE_URI,
				EbooksContract.EBOOK_MEDIUM_IMAGE_URI);
		ebookProjection.put(EbooksContract.EBOOK_ANDROID_MARKET_ID,
				EbooksContract.EBOOK_ANDROID_MARKET_ID);
		ebookProjection.put(EbooksContract.EBOOK_DOWNLOAD_STATUS,
				EbooksContract.EBOOK_DOWNLOAD_STATUS);
		ebookProjection.put(EbooksContract.EBOOK_DOWNLOAD_PERCENTAGE,
				EbooksContract.EBOOK_DOWNLOAD_PERCENTAGE);
		ebookProjection.put(EbooksContract.EBOOK_DOWNLOADED_FILE_LOCATION,
				EbooksContract.EBOOK_DOWNLOADED_FILE_LOCATION);
		ebookProjection.put(EbooksContract.EBOOK_EXTRAS,
				EbooksContract.EBOOK_EXTRAS);

		// Starts from a copy of every ebook column, then drops the product URL and adds the
		// BookshelfContract columns. The copy is taken at this point, so entries added to
		// ebookProjection later would not appear here.
		bookshelfProjection = new HashMap<String, String>();
		bookshelfProjection.putAll(ebookProjection);
		bookshelfProjection
				.remove(EbooksContract.EBOOK_PRODUCT_URL);
		bookshelfProjection.put(BookshelfContract.EBOOK_USER_ID,
				BookshelfContract.EBOOK_USER_ID);
		bookshelfProjection.put(BookshelfContract.EBOOK_DOWNLOAD_DATE,
				BookshelfContract.EBOOK_DOWNLOAD_DATE);
		bookshelfProjection
				.put(BookshelfContract.EBOOK_SUBSCRIPTION_START_DATE,
						BookshelfContract.EBOOK_SUBSCRIPTION_START_DATE);
		bookshelfProjection.put(BookshelfContract.EBOOK_SUBSCRIPTION_END_DATE,
				BookshelfContract.EBOOK_SUBSCRIPTION_END_DATE);
		bookshelfProjection.put(BookshelfContract.EBOOK_READ_COUNT,
				BookshelfContract.EBOOK_READ_COUNT);
		bookshelfProjection.put(BookshelfContract.EBOOK_READ_STATUS,
				BookshelfContract.EBOOK_READ_STATUS);
		bookshelfProjection.put(BookshelfContract.EBOOK_LAST_READ_PAGE,
				BookshelfContract.EBOOK_LAST_READ_PAGE);
		bookshelfProjection.put(BookshelfContract.EBOOK_LAST_READ_DATE,
				BookshelfContract.EBOOK_LAST_READ_DATE);
		bookshelfProjection.put(BookshelfContract.EBOOK_USER_RATING,
				BookshelfContract.EBOOK_USER_RATING);
		bookshelfProjection.put(BookshelfContract.EBOOK_VERSION,
				BookshelfContract.EBOOK_VERSION);
		bookshelfProjection.put(BookshelfContract.EBOOK_ACCOUNT_ID,
				BookshelfContract.EBOOK_ACCOUNT_ID);
		bookshelfProjection.put(BookshelfContract.EBOOK_FILESIZE,
				BookshelfContract.EBOOK_FILESIZE);
		bookshelfProjection.put(BookshelfContract.EBOOK_AUTHOR,
				BookshelfContract.EBOOK_AUTHOR);
		bookshelfProjection.put(BookshelfContract.LAST_READPERCENT,
				BookshelfContract.LAST_READPERCENT);
		bookshelfProjection.put(BookshelfContract.APP_SITE_ID,
				BookshelfContract.APP_SITE_ID);
		bookshelfProjection.put(BookshelfContract.APP_INSTT_ID,
				BookshelfContract.APP_INSTT_ID);
		bookshelfProjection.put(BookshelfContract.APP_UNIQUE_KEY,
				BookshelfContract.APP_UNIQUE_KEY);
		bookshelfProjection.put(BookshelfContract.APP_ENTITLEMENT_URL,
				BookshelfContract.APP_ENTITLEMENT_URL);
		bookshelfProjection.put(BookshelfContract.APP_SERVER_URL,
				BookshelfContract.APP_SERVER_URL);
		bookshelfProjection.put(BookshelfContract.APP_ENC_KEY, BookshelfContract.APP_ENC_KEY);
		bookshelfProjection.put(BookshelfContract.APP_BOOK_TYPE,
				BookshelfContract.APP_BOOK_TYPE);


		// Settings rows are key/value pairs; settingsItem looks them up by KEY rather than by _ID.
		settingsProjection = new HashMap<String, String>();
		settingsProjection.put(SettingsContract._ID, SettingsContract._ID);
		settingsProjection.put(SettingsContract.KEY, SettingsContract.KEY);
		settingsProjection.put(SettingsContract.VALUE, SettingsContract.VALUE);

		categoriesProjection = new HashMap<String, String>();
		categoriesProjection.put(CategoriesContract._ID,
				CategoriesContract._ID);
		categoriesProjection.put(CategoriesContract.CATEGORY_NAME,
				CategoriesContract.CATEGORY_NAME);
		categoriesProjection.put(CategoriesContract.CATEGORY_LEVEL,
				CategoriesContract.CATEGORY_LEVEL);

		// catalogs_extras has no _ID entry here; its item path filters by BOOK_ID.
		catalogsExtrasProjection = new HashMap<String, String>();
		catalogsExtrasProjection.put(CatalogsExtrasContract.BOOK_ID,
				CatalogsExtrasContract.BOOK_ID);
		catalogsExtrasProjection.put(CatalogsExtrasContract.KEY,
				CatalogsExtrasContract.KEY);
		catalogsExtrasProjection.put(CatalogsExtrasContract.VALUE,
				CatalogsExtrasContract.VALUE);
		
		imageshelfProjection = new HashMap<String, String>();
		imageshelfProjection.put(ImageshelfContract.BOOK_ID,
				ImageshelfContract.BOOK_ID);
		imageshelfProjection.put(ImageshelfContract.CHAPTER_ID,
				ImageshelfContract.CHAPTER_ID);
		imageshelfProjection.put(ImageshelfContract.IMAGE_DESC,
				ImageshelfContract.IMAGE_DESC);
		imageshelfProjection.put(ImageshelfContract._ID,
				ImageshelfContract._ID);
		imageshelfProjection.put(ImageshelfContract.IMAGE_ID,
				ImageshelfContract.IMAGE_ID);
		imageshelfProjection.put(ImageshelfContract.IMAGE_URI,
				ImageshelfContract.IMAGE_URI);
		imageshelfProjection.put(ImageshelfContract.LAST_UPDATED,
				ImageshelfContract.LAST_UPDATED);
		imageshelfProjection.put(ImageshelfContract.TITLE,
				ImageshelfContract.TITLE);
		imageshelfProjection.put(ImageshelfContract.MEDIA_TYPE,
				ImageshelfContract.MEDIA_TYPE);
		
		// Column names are written as literals, and query and update also build WHERE clauses from
		// the literals selectionId, book_Id, selectionType and opfId, so renaming a column means
		// changing both places.
		epubSelectionProjection = new HashMap<String, String>();
		epubSelectionProjection.put("selectionId",
				"selectionId");
		epubSelectionProjection.put("book_Id",
				"book_Id");
		epubSelectionProjection.put("selectionRange",
				"selectionRange");
		epubSelectionProjection.put("selectionDisplayText",
				"selectionDisplayText");
		epubSelectionProjection.put("selectionColor",
				"selectionColor");
		epubSelectionProjection.put("selectionNotes",
				"selectionNotes");
		epubSelectionProjection.put("selectionMediaPath",
				"selectionMediaPath");
		epubSelectionProjection.put("selectionDisplayTitle",
				"selectionDisplayTitle");
		epubSelectionProjection.put("selectionCreationDate",
				"selectionCreationDate");
		epubSelectionProjection.put("selectionType",
				"selectionType");
		epubSelectionProjection.put("selectionTagId",
				"selectionTagId");
		epubSelectionProjection.put("opfId",
				"opfId");
		epubSelectionProjection.put("pdfSelectionId",
				"pdfSelectionId");
		epubSelectionProjection.put("spineIndex",
				"spineIndex");
		epubSelectionProjection.put("page",
				"page");		
		epubSelectionProjection.put("pageTag",
				"pageTag");			
		epubSelectionProjection.put("status",
				"status");			
		epubSelectionProjection.put("updated",
				"updated");
		epubSelectionProjection.put("pageDisplayNo",
				"pageDisplayNo");		
		epubSelectionProjection.put("serverId",
				"serverId");

	}
	
	/**
	 * Returns the match code, throwing IllegalArgumentException before any table is touched when
	 * the matcher gives NO_MATCH. The default branches in the callers are therefore reached only
	 * by URIs that match a pattern but are not handled by that operation, such as item paths in
	 * delete.
	 */
	private int getMatchId(Uri uri) {
		int returnValue = uriMatcher.match(uri);
		if (uriMatcher.match(uri) < 1) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return returnValue;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only the whole-table codes for settings, imageshelf, ebooks, bookshelf, categories and
		// epubSelections can delete; catalogs_extras and every item path reach the default branch
		// and throw. The caller's selection and args go straight to SQLiteDatabase.delete, so a
		// null selection removes every row of the table. No change notification is sent from this
		// method.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result;
		switch (getMatchId(uri)) {
			case settingsList:
				result = db.delete("settings",
						selection, selectionArgs);
				break;
			case imageshelfList:
				result = db.delete("imageshelf",
						selection, selectionArgs);
				break;
			case ebooksList:
				result = db.delete("ebooks", selection,
						selectionArgs);
				break;
			case bookshelftList:
				result = db.delete("bookshelf",
						selection, selectionArgs);
				break;
			case categoriesList:
				result = db.delete("categories",
						selection, selectionArgs);
				break;
			case epubSelectionList:
				result = db.delete("epubSelections",
						selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("[Delete]Unknown URI: "
						+ uri );
		}

		return result;
	}

	@Override
	public String getType(Uri uri) {
		// Returns no MIME type for any URI, including unknown ones, because the matcher is not
		// consulted here.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure. A positive id becomes
		// '<CONTENT_URI>/<id>', and observers of that row URI are notified. An id of -1 breaks out
		// of the switch to the null result at the end.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Uri _uri;

		switch (getMatchId(uri)) {
			case settingsList:

				long _idSettings = db.insert("settings",
						null, values);
				if (_idSettings > 0) {
					_uri = ContentUris.withAppendedId(
							SettingsContract.CONTENT_URI, _idSettings);
					getContext().getContentResolver().notifyChange(_uri, null);
					return _uri;
				}
				break;
			case ebooksList:
				// The ebooks and epubSelections branches also catch any exception from the insert
				// and return null, so the caller sees the same result as for an insert that
				// returned -1.
				try {
					long _idEbooks = db.insert("ebooks", null,
							values);
					if (_idEbooks > 0) {
						_uri = ContentUris.withAppendedId(EbooksContract.CONTENT_URI,
								_idEbooks);
						getContext().getContentResolver().notifyChange(_uri, null);
						return _uri;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				break;
			case bookshelftList:

				long _idbookshelf = db.insert("bookshelf",
						null, values);
				if (_idbookshelf > 0) {
					_uri = ContentUris.withAppendedId(BookshelfContract.CONTENT_URI,
							_idbookshelf);
					getContext().getContentResolver().notifyChange(_uri, null);
					return _uri;
				}
				break;
			case categoriesList:

				long _idcategories = db.insert("categories",
						null, values);
				if (_idcategories > 0) {
					_uri = ContentUris.withAppendedId(CategoriesContract.CONTENT_URI,
							_idcategories);
					getContext().getContentResolver().notifyChange(_uri, null);
					return _uri;
				}
				break;
			case catalogs_extrasList:

				long _idcatalogs_extras = db.insert(
						"catalogs_extras", null, values);
				if (_idcatalogs_extras > 0) {
					_uri = ContentUris.withAppendedId(
							CatalogsExtrasContract.CONTENT_URI, _idcatalogs_extras);
					getContext().getContentResolver().notifyChange(_uri, null);
					return _uri;
				}
				break;
			
				// Adds the image to the imageshelf table, replacing an existing row
			case imageshelfList:

				// Under CONFLICT_REPLACE, SQLite deletes the clashing row before inserting, so the
				// returned id and the notified URI belong to the new row rather than the replaced
				// one.
				long _idimageshelf = db.insertWithOnConflict(
						"imageshelf", null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
				if (_idimageshelf > 0) {
					_uri = ContentUris.withAppendedId(ImageshelfContract.CONTENT_URI,
							_idimageshelf);
					getContext().getContentResolver().notifyChange(_uri, null);
					return _uri;
				}
				break;
			case epubSelectionList:
				try {
					long _idepubselection = db.insert(
							"epubSelections", null, values);
					if (_idepubselection > 0) {
						// Built on EpubSelectionUris.EPUB_SELECTIONS_URI rather than a contract
						// class; for example, row id 15 gives that URI with '/15' appended.
						_uri = ContentUris.withAppendedId(
								EpubSelectionUris.EPUB_SELECTIONS_URI,
								_idepubselection);
						getContext().getContentResolver().notifyChange(_uri, null);
						return _uri;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				break;
			default:
				break;
		}

		// failed inserts and URIs that cannot be inserted into only yield null
		_uri = null;
		try {
			throw new IllegalArgumentException("[Insert]Unknown URI: "
					+ uri );
		} catch (Exception e) {
		}
		return _uri;
	}

	@Override
	public boolean onCreate() {
		// Only the helper is constructed here; the database itself is opened by
		// getWritableDatabase or getReadableDatabase when the first operation runs.
		dbHelper = new BookDatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Each branch sets the table, sets a default projection map when the caller passes none
		// and, for item paths, adds a WHERE fragment taken from path segments. SQLiteQueryBuilder
		// ANDs that fragment with the caller's selection. appendWhereEscapeString quotes the
		// segment as an SQL string literal, so 'categories/4' adds _id = '4'.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// The caller's sort order is used unless the imageshelf 'book' branch overrides it; a null
		// order adds no ORDER BY.
		String defaultOrderBy = sortOrder;
		String groupBy = null;
		// limit stays null, meaning no LIMIT clause, except for ebooks and bookshelf item paths
		// whose segment contains 'limit'.
		String limit = null;
		switch (getMatchId(uri)) {
			case settingsList:
				queryBuilder.setTables("settings");
				if (projection == null) {
					queryBuilder.setProjectionMap(settingsProjection);
				}
	
				break;
			case settingsItem:
				queryBuilder.setTables("settings");
				// Here the projection map is set even when the caller names columns, so every
				// requested column must be one of the three settings columns or SQLiteQueryBuilder
				// rejects it. 'settings/theme' adds KEY = 'theme'.
				queryBuilder.setProjectionMap(settingsProjection);
				queryBuilder.appendWhere(SettingsContract.KEY + " = ");
				queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
	
				break;
			case ebooksList:
				queryBuilder.setTables("ebooks");
				if (projection == null) {
					queryBuilder.setProjectionMap(ebookProjection);
				}
				break;
			case ebooksItem:
				queryBuilder.setTables("ebooks");
				if (projection == null) {
					queryBuilder.setProjectionMap(ebookProjection);
				}
	
				// A segment containing 'limit' turns this path from a lookup by id into a row cap.
				// 'ebooks/limit5' strips the word and passes '5' as LIMIT with no id filter, while
				// 'ebooks/12' filters on _ID = '12'.
				String itemIdEbooks = uri.getPathSegments().get(1);
				if (itemIdEbooks.contains("limit")) {
					limit = itemIdEbooks.replace("limit", "");
				} else {
					queryBuilder.appendWhere(EbooksContract._ID + " = ");
					queryBuilder.appendWhereEscapeString(itemIdEbooks);
				}
				break;
			case bookshelftList:
				queryBuilder.setTables("bookshelf");
				if (projection == null) {
					queryBuilder.setProjectionMap(bookshelfProjection);
				}
				break;
			case bookshelftItem:
				queryBuilder.setTables("bookshelf");
				if (projection == null) {
					queryBuilder.setProjectionMap(bookshelfProjection);
				}
				// Same rule as the ebooks item path: 'bookshelf/limit20' caps the result at 20
				// rows, and any other segment is matched against _ID.
				String itemId = uri.getPathSegments().get(1);
				if (itemId.contains("limit")) {
					limit = itemId.replace("limit", "");
				} else {
					queryBuilder
							.appendWhere(BookshelfContract._ID + " = ");
					queryBuilder.appendWhereEscapeString(itemId);
				}
				break;
			case categoriesList:
				queryBuilder.setTables("categories");
				if (projection == null) {
					queryBuilder.setProjectionMap(categoriesProjection);
				}
	
				break;
			case categoriesItem:
				queryBuilder.setTables("categories");
				if (projection == null) {
					queryBuilder.setProjectionMap(categoriesProjection);
				}
				queryBuilder.appendWhere(CategoriesContract._ID + " = ");
				queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
	
				break;
			case catalogs_extrasList:
				queryBuilder.setTables("catalogs_extras");
				if (projection == null) {
					queryBuilder.setProjectionMap(catalogsExtrasProjection);
				}
	
				break;
			case catalogs_extrasItem:
				queryBuilder.setTables("catalogs_extras");
				if (projection == null) {
					queryBuilder.setProjectionMap(catalogsExtrasProjection);
				}
				// Items are looked up by book id, so one URI can return several key/value rows for
				// the same book.
				queryBuilder.appendWhere(CatalogsExtrasContract.BOOK_ID + " = ");
				queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
	
				break;
			case imageshelfList:
				queryBuilder.setTables("imageshelf");
				if (projection == null) {
					queryBuilder.setProjectionMap(imageshelfProjection);
					Log.i("Config File Download", "from BSAProvider without ID has been called");
				}
	
				break;
			case imageshelfItem:
				
				queryBuilder.setTables("imageshelf");
				if (projection == null) {
					queryBuilder.setProjectionMap(imageshelfProjection);
				}	
				// Segment 0 is 'imageshelf', so index 1 is the first value after it. The branches
				// are tried in order using contains, so a segment holding more than one keyword
				// goes to the first branch that matches.
				String itemIdImageshelf = uri.getPathSegments().get(1);
				Log.i("Config File Download", "from BSAProvider before replacement:-"+ ImageshelfContract.BOOK_ID+ " = '"
						+ uri.getPathSegments().size() + "'");
				
				// the first segment is "image<chapter>", "book<book>" or "description<book>"
				if (itemIdImageshelf.contains("image")) {
					// The 'image' form needs the two-segment path: 'imageshelf/image3/77' gives
					// BOOK_ID = '77' AND CHAPTER_ID = '3'. On a one-segment path, get(2) throws
					// IndexOutOfBoundsException.
					String ch_Id = itemIdImageshelf.replace("image", "");
					Log.i("Config File Download", "from BSAProvider from:-"+ ImageshelfContract.BOOK_ID+ " = '"
							+ uri.getPathSegments().size() + "'"+uri.getPath());
					queryBuilder.appendWhere(ImageshelfContract.BOOK_ID+ " = ");
					queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(2));
					queryBuilder.appendWhere(" AND ");
					queryBuilder
							.appendWhere(ImageshelfContract.CHAPTER_ID + " = ");
					queryBuilder.appendWhereEscapeString(ch_Id);
				} else if(itemIdImageshelf.contains("book")){
					// 'imageshelf/book77' selects the images of book 77, grouped by CHAPTER_ID so
					// that each chapter yields one row, and ordered by _id ascending whatever
					// sortOrder the caller gave.
					String ch_Id = itemIdImageshelf.replace("book", "");
					queryBuilder
					.appendWhere(ImageshelfContract.BOOK_ID + " = ");
					queryBuilder.appendWhereEscapeString(ch_Id);
					groupBy = ImageshelfContract.CHAPTER_ID;
					defaultOrderBy ="_id asc";
				}else if (itemIdImageshelf.contains("description")) {
					// 'imageshelf/description77/12' matches BOOK_ID = '77' AND IMAGE_ID = '12',
					// and also needs the second segment. A first segment with none of the three
					// words adds no filter, so the whole table is returned.
					String img_Id = itemIdImageshelf.replace("description", "");
					queryBuilder
					.appendWhere(ImageshelfContract.BOOK_ID + " = ");
					queryBuilder.appendWhereEscapeString(img_Id);
					queryBuilder.appendWhere(" AND ");
					queryBuilder.appendWhere(ImageshelfContract.IMAGE_ID+ " = ");
					queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(2));
				}
	
				break;
			case epubSelectionList:
				queryBuilder.setTables("epubSelections");
				if (projection == null) {
					queryBuilder.setProjectionMap(epubSelectionProjection);
				}

				break;
			case epubSelectionId:
				queryBuilder.setTables("epubSelections");
				if (projection == null) {
					queryBuilder.setProjectionMap(epubSelectionProjection);
				}
				queryBuilder.appendWhere("selectionId = ");
				// In 'epubSelections/selectionId/<id>', segment 1 is the fixed word selectionId,
				// so the value is at index 2.
				queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(2));

				break;
			case epubSelectionBookId:
				queryBuilder.setTables("epubSelections");
				if (projection == null) {
					queryBuilder.setProjectionMap(epubSelectionProjection);
				}
				queryBuilder.appendWhere("book_Id = ");
				queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(2));

				break;			
			case epubSelectionType:
				queryBuilder.setTables("epubSelections");
				if (projection == null) {
					queryBuilder.setProjectionMap(epubSelectionProjection);
				}
				// The book id is at index 2 and the type at index 4, so
				// 'epubSelections/bookId/9/selectionType/note' gives book_Id = '9' AND
				// selectionType = 'note'.
				queryBuilder.appendWhere("book_Id = ");
				queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(2));
				queryBuilder.appendWhere(" AND selectionType = ");
				queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(4));
				break;	
			case epubSelectionOpfId:
				queryBuilder.setTables("epubSelections");
				if (projection == null) {
					queryBuilder.setProjectionMap(epubSelectionProjection);
				}
				queryBuilder.appendWhere("book_Id = ");
				queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(2));
				queryBuilder.appendWhere(" AND opfId = ");
				queryBuilder.appendWhereEscapeString(uri.getPathSegments().get(4));
				break;			

		}

		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		final Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, groupBy, null, defaultOrderBy, limit);
		// The request URI becomes the notification URI. Cursors observe it together with its
		// descendants, so a cursor on a whole-table path is refreshed by the row URIs that insert
		// notifies.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		
		return cursor;
	}


	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		
		// Whole-table paths update every row matched by the caller's selection and return that
		// count. For settings, ebooks, bookshelf, categories, catalogs_extras and imageshelf, the
		// request URI is notified even when no row changed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count =0;
		switch (getMatchId(uri)) {

		case settingsList:
			count = db.update("settings", values,selection,selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			
			break;

		case ebooksList:
			count = db.update("ebooks", values,selection,selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		case bookshelftList:
			count = db.update("bookshelf", values,selection,selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		case categoriesList:
			 count = db.update("categories", values,selection,selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		case catalogs_extrasList:
			count = db.update("catalogs_extras", values,selection,selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		case imageshelfList:
			count = db.update("imageshelf", values,selection,selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		case epubSelectionList:
			// epubSelections updates use CONFLICT_REPLACE, so new values that clash with a unique
			// constraint replace the conflicting row instead of aborting. Neither epubSelections
			// branch sends a change notification.
			count = db.updateWithOnConflict("epubSelections", values,selection,selectionArgs,SQLiteDatabase.CONFLICT_REPLACE);
			break;
			
		case epubSelectionId:
			// The path id is ANDed onto the caller's selection and its value appended after the
			// caller's args, so the added '?' binds last. For example, 'status = ?' with ['1'] on
			// 'epubSelections/selectionId/7' becomes (status = ?) AND (selectionId = ?) with
			// ['1','7'].
			count = db.updateWithOnConflict("epubSelections", values,
					DatabaseUtils.concatenateWhere(selection, "selectionId = ?"),
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(2) }),
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
			
		default :
			// The remaining matched codes, including every item path except selectionId, cannot be
			// updated.
			throw new IllegalArgumentException("[Update]Unknown URI: " + uri);
		}

		return count;
	}


}
