/*
 * Exposes the bookmarks table of BookmarkDbHelper through two content URIs: the collection URI
 * ending in /bookmarks and a single-row URI ending in /bookmarks/<number>. Query, update and
 * delete accept both forms and add an _id condition for the single-row form, while insert accepts
 * only the collection form. Each write notifies observers of the URI, and query cursors register
 * that URI so they can be requeried on change. dbHelper is created in onCreate and every other
 * method needs it.
 */
package com.zendanor.client.android.bookstore.reader.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public class BookMarksContentprovider extends ContentProvider {

	private BookmarkDbHelper dbHelper;

	// used for the UriMatcher
	private static final int BOOKMARKS = 10;
	/**
	 * Match codes from URI_MATCHER; any other URI maps to NO_MATCH and ends in
	 * IllegalArgumentException.
	 */
	private static final int BOOKMARK_ID = 20;

	private static final String AUTHORITY = "com.zendanor.nahb.android.bookstore.reader.epub.provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "bookmarks", BOOKMARKS);
		// The # wildcard matches one numeric segment, so bookmarks/5 yields BOOKMARK_ID while
		// bookmarks/abc matches nothing.
		URI_MATCHER.addURI(AUTHORITY, "bookmarks" + "/#", BOOKMARK_ID);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = URI_MATCHER.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int rowsDeleted = 0;
		switch (uriType) {
		case BOOKMARKS:
			rowsDeleted = sqlDB.delete(
					BookmarkDbHelper.TABLE_BOOKMARK, selection,
					selectionArgs);
			break;
		case BOOKMARK_ID:
			// For bookmarks/5 the id is 5 and the where clause becomes _id=5, joined by and with
			// any selection the caller passed.
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete(
						BookmarkDbHelper.TABLE_BOOKMARK,
						BookmarkDbHelper.COLUMN_ID + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete(
						BookmarkDbHelper.TABLE_BOOKMARK,
						BookmarkDbHelper.COLUMN_ID + "=" + id + " and "
								+ selection, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int uriType = URI_MATCHER.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		Uri blog_uri = null;

		long id = 0;
		switch (uriType) {
		case BOOKMARKS:
			id = sqlDB.insert(BookmarkDbHelper.TABLE_BOOKMARK, null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			// The returned Uri is the relative form bookmarks/<row id>, without the content
			// scheme; a failed insert gives a row id of -1.
			blog_uri = Uri.parse("bookmarks" + "/" + id);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return blog_uri;

	}

	@Override
	public boolean onCreate() {
		dbHelper = new BookmarkDbHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Uisng Sqlite query Builder

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// Runs before any query: a projection naming a column other than page_no, _id or book_id
		// is rejected, while a null projection passes and returns all columns.
		this.checkProjection(projection);

		queryBuilder.setTables(BookmarkDbHelper.TABLE_BOOKMARK);

		int uriType = URI_MATCHER.match(uri);
		switch (uriType) {
		case BOOKMARKS:
			break;
		case BOOKMARK_ID:
			// adding the ID to the original query

			queryBuilder.appendWhere(BookmarkDbHelper.COLUMN_ID + "="
					+ uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);

		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// The query builder combines the caller's selection with the _id condition appended above.
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);
		// make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = URI_MATCHER.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int rowsUpdated = 0;
		switch (uriType) {
		case BOOKMARKS:
			rowsUpdated = sqlDB.update(BookmarkDbHelper.TABLE_BOOKMARK, values,
					selection, selectionArgs);
			break;
		case BOOKMARK_ID:
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update(BookmarkDbHelper.TABLE_BOOKMARK,
						values, BookmarkDbHelper.COLUMN_ID + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update(BookmarkDbHelper.TABLE_BOOKMARK,
						values, BookmarkDbHelper.COLUMN_ID + "=" + id + " and "
								+ selection, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;

	}

	private void checkProjection(String[] prjctn) {

		String[] availableColumns = { BookmarkDbHelper.COLUMN_PAGE_NO,
				BookmarkDbHelper.COLUMN_ID, BookmarkDbHelper.COLUMN_BOOK_ID };

		if (prjctn != null) {
			HashSet<String> requestedColumns = new HashSet<String>(
					Arrays.asList(prjctn));
			HashSet<String> availableColumnsSet = new HashSet<String>(
					Arrays.asList(availableColumns));
			// For example {_id, opf_id} fails because opf_id is not allowed here; a repeated
			// column collapses in the set and passes.
			if (!availableColumnsSet.containsAll(requestedColumns)) {
				throw new IllegalArgumentException(
						"Unknown columns in projection");
			}

		}
	}

}
