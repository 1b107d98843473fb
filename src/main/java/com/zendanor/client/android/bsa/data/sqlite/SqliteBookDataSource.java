/*
 * Stores and reads books, bookshelf entries, reading selections, categories, key/value settings
 * and chapter images through a ContentResolver, converting between model objects and ContentValues
 * or Cursor rows. Each public method builds a selection string and runs one query, insert, update,
 * delete or batch against a provider URI. Private mapper pairs such as bookToCatalogValues and
 * cursorToBook must keep the same column-to-field pairing, so a row written by one reads back
 * correctly through the other. findBook sends ids containing an underscore to the bookshelf and
 * all other ids to the ebooks catalog, and several filters split rows the same way. The sync
 * methods look up a stored selection first, then merge it, update it, or queue an insert that runs
 * as one applyBatch. Lookups that match several rows keep the last row the cursor returns.
 */
package com.zendanor.client.android.bsa.data.sqlite;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.RemoteException;
import android.util.Log;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bsa.data.Store;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.Entry;
import com.zendanor.client.android.bsa.data.model.EpubSelectionUris;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.client.android.bsa.provider.BookDatabaseHelper;
import com.zendanor.client.android.bsa.provider.BookshelfContract;
import com.zendanor.client.android.bsa.provider.CatalogsExtrasContract;
import com.zendanor.client.android.bsa.provider.CategoriesContract;
import com.zendanor.client.android.bsa.provider.EbooksContract;
import com.zendanor.client.android.bsa.provider.ImageshelfContract;
import com.zendanor.client.android.bsa.provider.SettingsContract;
import com.zendanor.epub.opf2.BookInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No rows are cached here; every call goes to the resolver, so results reflect the provider at
 * call time, and separate calls are not grouped except when their operations share one applyBatch.
 */
public class SqliteBookDataSource implements Store {

	private static final String TAG = BookDatabaseHelper.class.getSimpleName();

	/**
	 * Every read and write in this class goes through this resolver; it is set once in the
	 * constructor and never reassigned.
	 */
	private ContentResolver resolver;
	private Context context;
    private int counter = 0;

	/**
	 * Stores both references without checking them, so a null resolver only surfaces as a
	 * NullPointerException on the first data call.
	 */
	public SqliteBookDataSource(Context context, ContentResolver resolver) {
		this.context = context;
		this.resolver = resolver;
	}

	/**
	 * Holds only the two columns that insertBooks refreshes on a catalog row that already exists,
	 * so an update built from it leaves every other column, including extras, as stored.
	 */
	private ContentValues bookSummaryValues(Book book) {

		ContentValues values = new ContentValues();
		values.put("product_url", book.getProductUrl());
		values.put("published_date", book.getPublishedDate());

		return values;
	}

	/**
	 * The entry's value becomes the row's primary key and its type becomes parent_id, the column
	 * listEntries filters on; cursorToCategory reads back only id, name and level, so the type is
	 * not restored on read.
	 */
	private ContentValues categoryValues(Entry entry) {

		ContentValues values = new ContentValues();
		values.put("_id", entry.getValue());
		values.put("catogery_name", entry.getName());
		values.put("catogery_level", entry.getPosition());
		values.put("parent_id", entry.getType());

		return values;
	}

	/**
	 * Reads each column by name into the setter beside it; the pairing mirrors bookToCatalogValues
	 * (download_status into page count, download_percentage into current page), so a book written
	 * and read back keeps those values. The loadBookMetadata call at the end costs one extra
	 * provider query per row, so list reads make one more query per book.
	 */
	private Book cursorToBook(Cursor cursor) {

		Book book = new Book();
		book.setBookId(cursor.getString(cursor.getColumnIndex("_id")));
		book.setBookName(cursor.getString(cursor.getColumnIndex("name")));
		book.setSortTitleName(cursor.getString(cursor.getColumnIndex("short_title")));
		book.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		book.setAmarketId(cursor.getString(cursor.getColumnIndex("android_market_id")));
		book.setCategories(cursor.getString(cursor.getColumnIndex("categories")));
		book.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
		book.setPublishedDate(cursor.getString(cursor.getColumnIndex("published_date")));

		book.setThumbImageUrl(cursor.getString(cursor.getColumnIndex("thumb_image_url")));
		book.setThumbUri(cursor.getString(cursor.getColumnIndex("thumb_image_uri")));
		book.setMediumImageUrl(cursor.getString(cursor.getColumnIndex("medium_image_url")));
		book.setProductUrl(cursor.getString(cursor.getColumnIndex("product_url")));
		book.setMediumUri(cursor.getString(cursor.getColumnIndex("medium_image_uri")));

		book.setPageCount(cursor.getInt(cursor.getColumnIndex("download_status")));
		book.setCurrentPage(cursor.getInt(cursor.getColumnIndex("download_percentage")));

		book.setFormat(cursor.getInt(cursor.getColumnIndex("format")));

		book.setSourceUrl(cursor.getString(cursor.getColumnIndex("downloaded_file_location")));

		loadBookMetadata(book);
		return book;
	}

	/**
	 * Copies product URL and published date from the incoming book onto the stored one and returns
	 * the stored instance itself; insertBooks uses the result only for its id.
	 */
	private Book mergeBookFields(Book from, Book to) {

		from.setProductUrl(to.getProductUrl());
		from.setPublishedDate(to.getPublishedDate());

		return from;
	}

	/**
	 * Merges an incoming selection (to) into the stored one (from) and returns the stored
	 * instance. The bookmark flag and last page always come from the incoming record. Note, device
	 * id and cover path are taken only when the incoming value is non-null and non-empty, so a
	 * blank field never erases stored text. Time spent comes from the incoming record unless it is
	 * 0: stored 2 with incoming 0 keeps 2, and stored 2 with incoming 1 gives 1.
	 */
	private ReadingRecord mergeSelection(ReadingRecord from, ReadingRecord to) {

		Log.d(TAG, "EpubSelectionItem is " + to.getLastPage());
		from.setLastPage(to.getLastPage());

		String authorName = to.getCoverPath();
		from.setBookmarked(to.isBookmarked());
		from.setLastPage(to.getLastPage());

		String note = to.getDeviceId();
		String serveridPdfSelection = to.getNote();
		int serverId = 0;

		if (to.getTimeSpent() != 0) {
			Log.d(TAG, "Server id for new epub selection item is"
					+ to.getTimeSpent());
			serverId = to.getTimeSpent();
		} else {
			Log.d(TAG, "Server id for new epub selection item else part is "
					+ to.getTimeSpent());
			serverId = from.getTimeSpent();
		}

		if (serveridPdfSelection != null && !serveridPdfSelection.equals("")) {
			from.setNote(serveridPdfSelection);
		}

		if (note != null && !note.equals("")) {
			from.setDeviceId(note);
		}
		if (authorName != null && !authorName.equals("")) {
			from.setCoverPath(authorName);
		}

		from.setTimeSpent(serverId);

		return from;
	}

	/**
	 * Takes only the published date from the incoming detail; deleteLocalBooks then writes just
	 * that column through publishedDateValues.
	 */
	private LocalBook mergeBookDetail(LocalBook from, LocalBook to) {

		from.setPublishedDate(to.getPublishedDate());

		return from;
	}

	/**
	 * Appends one extras insert per additional-info entry to the caller's list, each tagged with
	 * the book id, so they run in the same batch directly after the book insert queued before
	 * them. A null or empty map adds nothing.
	 */
	private void addBookMetadataOperations(Book book,
			ArrayList<ContentProviderOperation> ops) {
		Map<String, String> additionalInfo = book.getAdditionalInfo();
		if ((additionalInfo != null) && (!additionalInfo.isEmpty())) {
			for (String key : additionalInfo.keySet()) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(CatalogsExtrasContract.CONTENT_URI);
				builder.withValue("key", key);
				builder.withValue("value",
						additionalInfo.get(key));
				builder.withValue("book_id",
						book.getBookId());
				ops.add(builder.build());
			}
		}
	}

	/**
	 * Reads a bookshelf row into a LocalBook. The first block matches cursorToBook column for
	 * column. The later columns fill LocalBook-only fields, each column going to the setter beside
	 * it. Extras are loaded with one extra query per row, between the two blocks.
	 */
	private LocalBook cursorToBookDetail(Cursor cursor) {

		LocalBook bookDetail = new LocalBook();
		bookDetail.setBookId(cursor.getString(cursor.getColumnIndex("_id")));
		bookDetail.setBookName(cursor.getString(cursor.getColumnIndex("name")));
		bookDetail.setSortTitleName(cursor.getString(cursor.getColumnIndex("short_title")));
		bookDetail.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		bookDetail.setAmarketId(cursor.getString(cursor.getColumnIndex("android_market_id")));
		bookDetail.setCategories(cursor.getString(cursor.getColumnIndex("categories")));
		bookDetail.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
		bookDetail.setPublishedDate(cursor.getString(cursor.getColumnIndex("published_date")));

		bookDetail.setThumbImageUrl(cursor.getString(cursor.getColumnIndex("thumb_image_url")));
		bookDetail.setThumbUri(cursor.getString(cursor.getColumnIndex("thumb_image_uri")));
		bookDetail.setMediumImageUrl(cursor.getString(cursor.getColumnIndex("medium_image_url")));
		bookDetail.setMediumUri(cursor.getString(cursor.getColumnIndex("medium_image_uri")));
		bookDetail.setPageCount(cursor.getInt(cursor.getColumnIndex("download_status")));
		bookDetail.setCurrentPage(cursor.getInt(cursor.getColumnIndex("download_percentage")));
		bookDetail.setSourceUrl(cursor.getString(cursor.getColumnIndex("downloaded_file_location")));

		bookDetail.setFormat(cursor.getInt(cursor.getColumnIndex("format")));

		loadBookMetadata(bookDetail);

		bookDetail.setSourcePath(cursor.getString(cursor.getColumnIndex("user_id")));
		bookDetail.setCachePath(cursor.getString(cursor.getColumnIndex("download_date")));
		bookDetail.setHash(cursor.getString(cursor.getColumnIndex("subscription_start_date")));
		bookDetail.setOpenedAt(cursor.getString(cursor.getColumnIndex("subscription_end_date")));
		bookDetail.setSegmentCount(cursor.getInt(cursor.getColumnIndex("read_count")));

		bookDetail.setPageOffset(cursor.getInt(cursor.getColumnIndex("read_status")));
		bookDetail.setWordCount(cursor.getInt(cursor.getColumnIndex("last_read_page")));
		bookDetail.setContentHash(cursor.getString(cursor.getColumnIndex("last_read_date")));

		bookDetail.setChapterIndex(cursor.getInt(cursor.getColumnIndex("user_rating")));
		bookDetail.setLastSyncedAt(cursor.getString(cursor.getColumnIndex("account_Id")));
		bookDetail.setEncryptionKey(cursor.getString(cursor.getColumnIndex("fileSize")));
		bookDetail.setLicenseKey(cursor.getString(cursor.getColumnIndex("author")));
		bookDetail.setScale(Float.valueOf(cursor.getFloat(cursor.getColumnIndex("lastReadPercent"))));
		bookDetail.setFileChecksum(cursor.getString(cursor.getColumnIndex("siteId")));
		bookDetail.setThumbnailPath(cursor.getString(cursor.getColumnIndex("institutionID")));
		bookDetail.setPreviewPath(cursor.getString(cursor.getColumnIndex("uniqueKey")));
		bookDetail.setExtractedDir(cursor.getString(cursor.getColumnIndex("entitlementUrl")));
		bookDetail.setMimeType(cursor.getString(cursor.getColumnIndex("serverUrl")));
	    bookDetail.setMetadataJson(cursor.getString(cursor.getColumnIndex("encKey")));
		bookDetail.setBookVersion(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("bookType"))));
		return bookDetail;
	}

	/**
	 * Queries the extras rows for the book's id and adds each key/value pair to the book. A null
	 * cursor or an empty result leaves the book's additional info as it was. The cursor is closed
	 * whenever one is returned.
	 */
	private void loadBookMetadata(Book book) {
		Cursor cursor = resolver.query(
				CatalogsExtrasContract.getItemUri(book.getBookId()), null, null,
				null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					book.addAdditionalInfo(cursor.getString(cursor
							.getColumnIndex("key")),
							cursor.getString(cursor
									.getColumnIndex("value")));
				}
			}
			cursor.close();
		}
	}

	/**
	 * Builds a complete ebooks row for insert, including _id, so the provider row key equals the
	 * book id. The extras column gets the joined additional info as one string, which the search
	 * filters in queryBooks and the count methods match with LIKE; the separate extras rows are
	 * written by addBookMetadataOperations.
	 */
	private ContentValues bookToCatalogValues(Book book) {
		ContentValues values = new ContentValues();
		values.put("_id", book.getBookId());
		values.put("name", book.getBookName());
		values.put("short_title", book.getSortTitleName());
		values.put("description", book.getDescription());
		values.put("android_market_id", book.getAmarketId());
		values.put("categories", book.getCategories());
		values.put("rating", book.getRating());
		values.put("published_date", book.getPublishedDate());
		Log.i(TAG, "PUBLISHED_DATE : Impl : " + book.getPublishedDate());

		values.put("thumb_image_url", book.getThumbImageUrl());
		values.put("thumb_image_uri", book.getThumbUri());
		values.put("medium_image_url",
				book.getMediumImageUrl());
		values.put("medium_image_uri", book.getMediumUri());

		values.put("product_url", book.getProductUrl());
		values.put("download_status", book.getPageCount());
		values.put("download_percentage", book.getCurrentPage());
		values.put("format", book.getFormat());
		values.put("downloaded_file_location", book.getSourceUrl());
		values.put("extras", book.joinAdditionalInfo());

		return values;
	}

	/**
	 * Copies each image-row column into the BookInfo2 setter beside it, e.g. image_uri into rights
	 * and media_type into page count, so consumers of queryMappings must read values back through
	 * the matching getters.
	 */
	private BookInfo2 cursorToChapterImage(Cursor cursor) {
		BookInfo2 chater = new BookInfo2();
		chater.setPublisher(cursor.getString(cursor.getColumnIndex("image_id")));
		chater.setLanguage(cursor.getString(cursor.getColumnIndex("title")));
		chater.setTitle(cursor.getString(cursor.getColumnIndex("book_id")));
		chater.setDate(cursor.getString(cursor.getColumnIndex("desecription")));
		chater.setAuthor(cursor.getString(cursor.getColumnIndex("chap_id")));
		chater.setDescription(cursor.getString(cursor.getColumnIndex("last_updated")));
		chater.setRights(cursor.getString(cursor.getColumnIndex("image_uri")));
		chater.setPageCount(cursor.getInt(cursor.getColumnIndex("media_type")));
		return chater;
	}

	/**
	 * Reads only id, name and level; parent_id is not read, so the entry's type stays at its
	 * default.
	 */
	private Entry cursorToCategory(Cursor cursor) {

		Entry entry = new Entry();
		entry.setValue(cursor.getString(cursor
				.getColumnIndex("_id")));
		entry.setName(cursor.getString(cursor
				.getColumnIndex("catogery_name")));
		entry.setPosition(cursor.getInt(cursor
				.getColumnIndex("catogery_level")));

		return entry;
	}

	private ContentValues publishedDateValues(LocalBook bookDetail) {

		ContentValues values = new ContentValues();
		values.put("published_date",
				bookDetail.getPublishedDate());

		return values;
	}

	/**
	 * Maps a selection row without reading pdfSelectionId, so records from this mapper never get a
	 * content URI from the row. The columns from selectionId through opfId are read
	 * unconditionally, while the seven that follow may be missing from the projection.
	 */
	private ReadingRecord cursorToSelection(Cursor cursor) {
		ReadingRecord item = new ReadingRecord();

		item.setStartPage(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("selectionId"))));
		item.setAuthor(cursor.getString(cursor.getColumnIndex("book_Id")));
		item.setFileName(cursor.getString(cursor.getColumnIndex("selectionRange")));
		item.setCoverPath(cursor.getString(cursor.getColumnIndex("selectionDisplayText")));
        item.setNote(cursor.getString(cursor.getColumnIndex("selectionColor")));
		item.setDeviceId(cursor.getString(cursor.getColumnIndex("selectionNotes")));
		item.setPublisher(cursor.getString(cursor.getColumnIndex("selectionMediaPath")));
		item.setLanguage(cursor.getString(cursor.getColumnIndex("selectionDisplayTitle")));
		item.setIsbn(cursor.getString(cursor.getColumnIndex("selectionCreationDate")));
		item.setTimeSpent(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("selectionType"))));
		item.setSyncVersion(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("selectionTagId"))));
		item.setChecksum(cursor.getString(cursor.getColumnIndex("opfId")));

		// Optional columns fall back to defaults when absent
		int spineIndex = cursor.getColumnIndex("spineIndex");
		int page = cursor.getColumnIndex("page");
		int pageDisplayNo = cursor.getColumnIndex("pageDisplayNo");
		int pageTag = cursor.getColumnIndex("pageTag");
		int serverId = cursor.getColumnIndex("serverId");
		int status = cursor.getColumnIndex("status");
		int updated = cursor.getColumnIndex("updated");

		// Missing columns default to 0 for numbers, null for text and false for the flag; e.g. a
		// projection without serverId yields last page 0.
		item.setSortOrder(Integer.valueOf(spineIndex != -1 ? cursor.getInt(cursor
				.getColumnIndex("spineIndex")) : 0));
		item.setProgress(Float.valueOf(page != -1 ? cursor.getFloat(cursor
				.getColumnIndex("page")) : 0.0F));
		item.setTitle(pageDisplayNo != -1 ? cursor.getString(cursor
				.getColumnIndex("pageDisplayNo")) : null);
		item.setBookId(pageTag != -1 ? cursor.getString(cursor
				.getColumnIndex("pageTag")) : null);
		item.setLastPage(Integer.valueOf(serverId != -1 ? cursor.getInt(cursor
				.getColumnIndex("serverId")) : 0));
		item.setPageTotal(Integer.valueOf(status != -1 ? cursor.getInt(cursor
				.getColumnIndex("status")) : 0));
		// updated is stored as an integer; any non-zero value reads as bookmarked, so 1 gives true
		// and 0 gives false.
		item.setBookmarked((updated != -1 ? cursor.getInt(cursor
				.getColumnIndex("updated")) : 0) != 0);

		return item;
	}

	/**
	 * Full bookshelf row, including _id, download_date and extras. insertLocalBook and
	 * deleteLocalBooks insert with it, and deleteLocalBook uses it to update a whole row. Each
	 * column is filled from the getter beside it.
	 */
	private ContentValues bookDetailToShelfValues(LocalBook bookDetail) {
		ContentValues values = new ContentValues();

		values.put("_id", bookDetail.getBookId());
		values.put("name", bookDetail.getBookName());
		values.put("short_title", bookDetail.getSortTitleName());
		values.put("description", bookDetail.getDescription());
		values.put("android_market_id", bookDetail.getAmarketId());
		values.put("categories", bookDetail.getCategories());
		values.put("rating", bookDetail.getRating());
		Log.i(TAG, "Published_date : " + bookDetail.getPublishedDate());
		values.put("published_date", bookDetail.getPublishedDate());

		values.put("thumb_image_url", bookDetail.getThumbImageUrl());
		values.put("thumb_image_uri", bookDetail.getThumbUri());
		values.put("medium_image_url",
				bookDetail.getMediumImageUrl());
		values.put("medium_image_uri", bookDetail.getMediumUri());
		values.put("format", bookDetail.getFormat());
		values.put("user_id", bookDetail.getSourcePath());
		values.put("download_status", bookDetail.getPageCount());
		values.put("download_percentage",
				bookDetail.getCurrentPage());
		values.put("download_date", bookDetail.getCachePath());
		values.put("downloaded_file_location",
				bookDetail.getSourceUrl());

		values.put("subscription_start_date",
				bookDetail.getHash());
		values.put("subscription_end_date",
				bookDetail.getOpenedAt());
		values.put("read_count", bookDetail.getPlaceholder());
		values.put("read_status", bookDetail.getPageOffset());
		values.put("last_read_page", bookDetail.getWordCount());
		values.put("last_read_date", bookDetail.getContentHash());
		values.put("user_rating", bookDetail.getChapterIndex());
		values.put("extras", bookDetail.joinAdditionalInfo());
		values.put("account_Id", bookDetail.getLastSyncedAt());
		values.put("fileSize", bookDetail.getEncryptionKey());
		values.put("author", bookDetail.getLicenseKey());
		values.put("lastReadPercent", bookDetail.getScale());
		values.put("siteId", bookDetail.getFileChecksum());
		values.put("institutionID", bookDetail.getThumbnailPath());
		values.put("uniqueKey", bookDetail.getPreviewPath());
		values.put("entitlementUrl", bookDetail.getExtractedDir());
		values.put("serverUrl", bookDetail.getMimeType());
		values.put("encKey", bookDetail.getMetadataJson());
		values.put("bookType", bookDetail.getBookVersion());
	
		return values;
	}

	/**
	 * Same mapping as cursorToSelection, plus pdfSelectionId into the content URI. That column is
	 * read without the -1 check used for the seven columns below, so callers should query
	 * projections that include it.
	 */
	private ReadingRecord cursorToPdfSelection(Cursor cursor) {
		ReadingRecord item = new ReadingRecord();
		item.setStartPage(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("selectionId"))));
		item.setAuthor(cursor.getString(cursor.getColumnIndex("book_Id")));
		item.setFileName(cursor.getString(cursor.getColumnIndex("selectionRange")));
		item.setCoverPath(cursor.getString(cursor.getColumnIndex("selectionDisplayText")));
		item.setNote(cursor.getString(cursor.getColumnIndex("selectionColor")));
		item.setDeviceId(cursor.getString(cursor.getColumnIndex("selectionNotes")));
		item.setPublisher(cursor.getString(cursor.getColumnIndex("selectionMediaPath")));
		item.setLanguage(cursor.getString(cursor.getColumnIndex("selectionDisplayTitle")));
		item.setIsbn(cursor.getString(cursor.getColumnIndex("selectionCreationDate")));
		item.setTimeSpent(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("selectionType"))));
		item.setSyncVersion(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("selectionTagId"))));
		item.setChecksum(cursor.getString(cursor.getColumnIndex("opfId")));
		String uri = cursor.getString(cursor.getColumnIndex("pdfSelectionId"));
		item.setContentUri(uri);
		
		int spineIndex = cursor.getColumnIndex("spineIndex");
		int page = cursor.getColumnIndex("page");
		int pageDisplayNo = cursor.getColumnIndex("pageDisplayNo");
		int pageTag = cursor.getColumnIndex("pageTag");
		int serverId = cursor.getColumnIndex("serverId");
		int status = cursor.getColumnIndex("status");
		int updated = cursor.getColumnIndex("updated");
		
		item.setSortOrder(Integer.valueOf(spineIndex != -1 ? cursor.getInt(cursor.getColumnIndex("spineIndex")) : 0));
		item.setProgress(Float.valueOf(page != -1 ? cursor.getFloat(cursor.getColumnIndex("page")) : 0.0F));
		item.setTitle(pageDisplayNo != -1 ? cursor.getString(cursor.getColumnIndex("pageDisplayNo")) : null);
		item.setBookId(pageTag != -1 ? cursor.getString(cursor.getColumnIndex("pageTag")) : null);
		item.setLastPage(Integer.valueOf(serverId != -1 ? cursor.getInt(cursor.getColumnIndex("serverId")) : 0));
		item.setPageTotal(Integer.valueOf(status != -1 ? cursor.getInt(cursor.getColumnIndex("status")) : 0));
		item.setBookmarked((updated != -1 ? cursor.getInt(cursor.getColumnIndex("updated")) : 0) != 0);

		return item;
	}

	/**
	 * Update values for updateLocalBook: the shelf columns without _id, published_date,
	 * download_date and extras, so an update through it keeps those four as stored.
	 */
	private ContentValues bookDetailToCatalogValues(LocalBook bookDetail) {
		ContentValues values = new ContentValues();

		values.put("name", bookDetail.getBookName());
		values.put("short_title", bookDetail.getSortTitleName());
		values.put("description", bookDetail.getDescription());
		values.put("android_market_id", bookDetail.getAmarketId());
		values.put("categories", bookDetail.getCategories());
		values.put("rating", bookDetail.getRating());

		values.put("thumb_image_url", bookDetail.getThumbImageUrl());
		values.put("thumb_image_uri", bookDetail.getThumbUri());
		values.put("medium_image_url",	bookDetail.getMediumImageUrl());
		values.put("medium_image_uri", bookDetail.getMediumUri());
		values.put("download_status", bookDetail.getPageCount());
		values.put("download_percentage", bookDetail.getCurrentPage());
		values.put("downloaded_file_location", bookDetail.getSourceUrl());
	
		values.put("format", bookDetail.getFormat());
		values.put("user_id", bookDetail.getSourcePath());
		values.put("subscription_start_date", bookDetail.getHash());
		values.put("subscription_end_date", bookDetail.getOpenedAt());
		values.put("read_count", bookDetail.getPlaceholder());
		values.put("read_status", bookDetail.getPageOffset());
		values.put("last_read_date", bookDetail.getContentHash());
		values.put("last_read_page", bookDetail.getWordCount());
		values.put("user_rating", bookDetail.getChapterIndex());
		values.put("account_Id", bookDetail.getLastSyncedAt());
		values.put("fileSize", bookDetail.getEncryptionKey());
		values.put("author", bookDetail.getLicenseKey());
		values.put("lastReadPercent", bookDetail.getScale());
		values.put("siteId", bookDetail.getFileChecksum());
		values.put("institutionID", bookDetail.getThumbnailPath());
		values.put("uniqueKey", bookDetail.getPreviewPath());
		values.put("entitlementUrl", bookDetail.getExtractedDir());
		values.put("serverUrl", bookDetail.getMimeType());
		values.put("encKey", bookDetail.getMetadataJson());
		values.put("bookType", bookDetail.getBookVersion());
		return values;
	}
	
	/**
	 * Only encKey, taken from the metadata JSON getter; purgeLocalBook updates with it, so every
	 * other column keeps its value.
	 */
	private ContentValues encKeyValues(LocalBook bookDetail) {
		ContentValues values = new ContentValues();
		values.put("encKey", bookDetail.getMetadataJson());
		return values;
	}

	private String newTimestampId() {
		long tsLong = System.currentTimeMillis();
		return new StringBuilder(String.valueOf(tsLong)).toString();
	}

	/**
	 * Subset used by updateRecord and purgeRecord: ids, server id, page fields, type, creation
	 * date, pdfSelectionId, status and the updated flag. Text columns such as selectionRange,
	 * selectionNotes and opfId are absent, so purgeRecord leaves them unchanged on the matched
	 * row.
	 */
	private ContentValues selectionToSyncValues(ReadingRecord item) {
		ContentValues values = new ContentValues();
		values.put("selectionId", item.getStartPage());
		values.put("book_Id", item.getAuthor());
		values.put("serverId", item.getLastPage());
		values.put("page", item.getProgress());
		values.put("pageDisplayNo", item.getTitle());
		values.put("pageTag", item.getBookId());
		values.put("selectionType", item.getTimeSpent());
		values.put("selectionCreationDate", item.getIsbn());
		values.put("pdfSelectionId", item.getContentUri());
		values.put("status", item.getPageTotal());
		values.put("updated", item.isBookmarked());
		return values;
	}

	/**
	 * Every selection column, including pdfSelectionId; used where a row is keyed by content URI
	 * (touchRecord, updatePdfNotes) and for new rows queued by the sync batches.
	 */
	private ContentValues selectionToFullValues(ReadingRecord item) {
		ContentValues values = new ContentValues();
		values.put("selectionId", item.getStartPage());
		values.put("book_Id", item.getAuthor());
		values.put("selectionRange", item.getFileName());
		values.put("selectionDisplayText", item.getCoverPath());
		values.put("selectionColor", item.getNote());
		values.put("selectionNotes", item.getDeviceId());
		values.put("selectionMediaPath", item.getPublisher());
		values.put("selectionDisplayTitle", item.getLanguage());
		values.put("selectionCreationDate", item.getIsbn());
		values.put("selectionType", item.getTimeSpent());
		values.put("selectionTagId", item.getSyncVersion());
		values.put("opfId", item.getChecksum());
		values.put("serverId", item.getLastPage());
		values.put("status", item.getPageTotal());
		values.put("pageDisplayNo", item.getTitle());
		values.put("pageTag", item.getBookId());
		values.put("spineIndex", item.getSortOrder());
		values.put("updated", item.isBookmarked());
		values.put("page", item.getProgress());
		values.put("pdfSelectionId", item.getContentUri());
		return values;
	}

	/**
	 * Same columns as selectionToFullValues except pdfSelectionId, so an update through it keeps a
	 * row's stored content URI, and an insert through it leaves that column unset.
	 */
	private ContentValues selectionToValues(ReadingRecord item) {
		ContentValues values = new ContentValues();
		values.put("selectionId", item.getStartPage());
		values.put("book_Id", item.getAuthor());
		values.put("selectionRange", item.getFileName());
		values.put("selectionDisplayText", item.getCoverPath());
		values.put("selectionColor", item.getNote());
		values.put("selectionNotes", item.getDeviceId());
		values.put("selectionMediaPath", item.getPublisher());
		values.put("selectionDisplayTitle", item.getLanguage());
		values.put("selectionCreationDate", item.getIsbn());
		values.put("selectionType", item.getTimeSpent());
		values.put("selectionTagId", item.getSyncVersion());
		values.put("opfId", item.getChecksum());
		values.put("serverId", item.getLastPage());
		values.put("status", item.getPageTotal());
		values.put("pageDisplayNo", item.getTitle());
		values.put("pageTag", item.getBookId());
		values.put("spineIndex", item.getSortOrder());
		values.put("updated", item.isBookmarked());
		values.put("page", item.getProgress());
		return values;
	}

	/**
	 * Compares selectionTagId with the item's content URI and selectionType with its type. With
	 * several matches the loop keeps the last row; a null or empty cursor gives null.
	 */
	private ReadingRecord findSelectionByTag(ReadingRecord item) {
		ReadingRecord active = null;
		String where = "selectionTagId='" + item.getContentUri() + "'" 
				+ " AND selectionType='" + item.getTimeSpent() + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					active = cursorToPdfSelection(cursor);
				}
			}
			cursor.close();
		}
		return active;
	}
	
	/**
	 * Finds the stored row with the same pdfSelectionId and type, mapped with its content URI;
	 * with duplicates the last row wins, and null means no match.
	 */
	private ReadingRecord findSelectionByPdfId(ReadingRecord item) {
		ReadingRecord active = null;
		String where = "pdfSelectionId='" + item.getContentUri() + "'" 
				+ " AND selectionType='" + item.getTimeSpent() + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					active = cursorToPdfSelection(cursor);
				}
			}
			cursor.close();
		}
		return active;
	}
	
	/**
	 * Lookup by book, type and page label; applyRecordUpdates uses it as its last match before
	 * queuing an insert.
	 */
	private ReadingRecord findSelectionByPage(ReadingRecord item) {
		ReadingRecord active = null;
		String where = "book_Id='" + item.getAuthor() + "'" 
				+ " AND selectionType='" + item.getTimeSpent() + "')"
				+ " AND(pageDisplayNo='Page " + item.getTitle() + "'" 
				+ " OR pageDisplayNo='" + item.getTitle() + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					active = cursorToPdfSelection(cursor);
				}
			}
			cursor.close();
		}
		return active;
	}

	private ContentValues opfIdValues(String opfId) {
		ContentValues values = new ContentValues();

		values.put("opfId", opfId);

		return values;
	}

	/**
	 * Deletes bookshelf rows and returns the provider's deleted-row count.
	 */
	@Override
	public int deleteSelection(int booleen) {
		String where = null;
		int i = 0;
		// catalog entries are the ones whose id has no underscore
		where = "_id NOT LIKE '%\\_%' escape '\\'";
		i = resolver.delete(BookshelfContract.CONTENT_URI, where, null);
		if(Logger2.isErrorEnabled())
		 Logger2.info(getClass(), i+" Book deleted from MyBookshelf");
		return i;
	}

	/**
	 * Counts bookshelf rows for one code and an optional category. Code 3 is a substring search
	 * over name, extras and description, codes 1 and 2 filter on fixed download_status values, and
	 * every other code leaves the filter open. The category applies only when no filter was set,
	 * so a search is never combined with a category.
	 */
	@Override
	public int countShelfMatches(int type, String searchString, String category) {
		String where;
		String[] whereArgs = null;
		if (type == 3) {
			where = "name like ? OR extras like ? OR description like ?";
			// The search text is passed as a bound argument wrapped in % on both sides, e.g. sea
			// becomes %sea% and matches Undersea.
			String pattern = "%" + searchString + "%";
			whereArgs = new String[] { pattern, pattern, pattern };
		} else if (type == 1) {
			where = "download_status = 7";
		} else if (type == 2) {
			where = "download_status = 2";
		} else if (type == 20) {
			where = null;
		} else if (type == 21) {
			where = null;
		} else if (type == 0) {
			where = null;
		} else {
			where = null;
		}
		if (category != null && where == null) {
			where = "categories like ?";
			// A category is matched as a double-quoted token inside the categories text: 7 gives
			// %"7"%, which matches a value containing "7" but not one that only contains "17".
			whereArgs = new String[] { "%\"" + category + "\"%" };
			// The four named categories replace that pattern with fixed filters; the checks are
			// separate ifs, but the names are distinct, so at most one applies.
			if (category.equalsIgnoreCase("one")) {
				where = "download_status = 7";
				whereArgs = null;
			}
			if (category.equalsIgnoreCase("two")) {
				where = "download_status = 2";
				whereArgs = null;
			}
			if (category.equalsIgnoreCase("three")) {
				where = "_id NOT LIKE '%\\_%' escape '\\'";
				whereArgs = null;
			}
			if (category.equalsIgnoreCase("four")) {
				where = "_id LIKE '%\\_%' escape '\\'";
				whereArgs = null;
			}
		}
		// Order codes: 5 and 6 sort by short title, 7 and 8 by name, 40 and 41 by published date.
		// The leading published_date IS NULL sorts rows with a date (expression 0) before undated
		// rows (1), and ties fall back to name.
		String order;
		if (type == 5) {
			order = "short_title asc";
		} else if (type == 6) {
			order = "short_title desc";
		} else if (type == 8) {
			order = "name desc";
		} else if (type == 7) {
			order = "name asc";
		} else if (type == 40) {
			order = "published_date IS NULL, published_date asc, name asc";
		} else if (type == 41) {
			order = "published_date IS NULL, published_date desc, name desc";
		} else {
			order = null;
		}
		Log.i(TAG, "Where  " + where);
		Cursor cursor = resolver.query(BookshelfContract.CONTENT_URI, null, where, whereArgs, order);
		int i = cursor.getCount() > 0 ? cursor.getCount() : 0;
		cursor.close();
		return i;
	}

	/**
	 * Overwrites the row whose selectionId equals the item's start page with every selection
	 * column except pdfSelectionId. Returns the number of rows updated, 0 when no row has that id.
	 */
	@Override
	public int saveRecord(ReadingRecord item) {

		ContentValues values = null;
		String where = null;
		values = selectionToValues(item);
		where = "selectionId = '"
				+ item.getStartPage() + "'";
		int i = resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI,
				values, where, null);
		return i;
	}

	/**
	 * Updates every selection row carrying this selectionTagId; if several rows share the tag, all
	 * of them get the same values.
	 */
	@Override
	public int updatePdfSelection(ReadingRecord item, long tagId) {
		Log.i(TAG, "jdoe updatePDFNotesAndHighlights " + tagId);
		ContentValues values = selectionToValues(item);
		String where = "selectionTagId = '" + tagId + "'";
		Log.i(TAG, "updatePDFSelection : where = : " + where);
		int i = resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI, values, where, null);
		Log.i(TAG, "jdoe updatePDFSelection : i = : " + i);
		return i;
	}

	/**
	 * Applies the record's values to whatever rows the caller's raw selection matches;
	 * updateRecords passes a serverId plus selectionId condition.
	 */
	public int updateSelectionWhere(ReadingRecord existing, String where) {
		ContentValues values = selectionToValues(existing);
		int i = resolver.update(
				EpubSelectionUris.EPUB_SELECTIONS_URI,
				values, where, null);
		return i;
	}

	/**
	 * Inserts a full bookshelf row and returns the row id parsed from the last path segment of the
	 * URI the provider returns, narrowed from long to int.
	 */
	@Override
	public int insertLocalBook(LocalBook bookDetail) {
		ContentValues values = bookDetailToShelfValues(bookDetail);
		int id = (int) ContentUris.parseId(resolver.insert(
				BookshelfContract.CONTENT_URI, values));
		return id;
	}

	/**
	 * Deletes selection rows whose selectionId equals the given number and returns the deleted
	 * count.
	 */
	@Override
	public int deleteBookById(Integer bookId) {
		findRecordByKey(bookId);
		String where = "selectionId= '" + bookId + "'";
		int i = resolver.delete(EpubSelectionUris.EPUB_SELECTIONS_URI,	where, null);
		return i;
	}

	/**
	 * Deletes one selection row. With a pdfSelectionId it first loads the matching record and
	 * deletes by that record's content URI; without one it loads by selectionId and deletes by the
	 * record's start page. An SQLException from these calls is swallowed, and the method returns
	 * 0.
	 */
	@Override
	public int updateBookAttribute(Integer selectionId, String pdfSelectionId) {
		int i = 0;
		try {
			if (pdfSelectionId != null) {
				Log.d(TAG, "deletePdfNotesSelection pdf selection is exist");
				String where = "pdfSelectionId='" + findRecordByBook(pdfSelectionId).getContentUri() + "'";
				i = resolver.delete(EpubSelectionUris.EPUB_SELECTIONS_URI, where, null);
			} else {
				Log.d(TAG, "deletePdfNotesSelection pdf selection is not exist");
				String where = "selectionId='" + findRecordByKey(selectionId).getStartPage() + "'";
				i = resolver.delete(EpubSelectionUris.EPUB_SELECTIONS_URI, where, null);
			}
		} catch (SQLException e) {
		}
		return i;
	}

	/**
	 * Removes the settings row with this key and returns the deleted count.
	 */
	@Override
	public int deleteBookByName(String keyValue) {
		String where = "key = '" + keyValue + "'";
		int i = resolver.delete(SettingsContract.CONTENT_URI, where, null);
		return i;
	}

	/**
	 * Writes the same download status, percentage and file location to the row with this id in
	 * both ebooks and bookshelf, so the two tables stay in step. Only the bookshelf update count
	 * is returned, so a book present only in ebooks gives 0.
	 */
	@Override
	public int addMarker(String id, int status, int percent, String location) {
		ContentValues values = new ContentValues();
		values.put("download_status", status);
		values.put("download_percentage", percent);
		values.put("downloaded_file_location", location);
		String where = "_id ='" + id + "'";
		resolver.update(EbooksContract.CONTENT_URI, values, where, null);
		return resolver.update(BookshelfContract.CONTENT_URI, values, where,
				null);
	}

	/**
	 * Inserts one settings key/value row without first checking whether the key exists, and
	 * returns the new row id.
	 */
	@Override
	public int insertAnnotation(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		int id = (int) ContentUris.parseId(resolver.insert(
				SettingsContract.CONTENT_URI, values));
		return id;
	}

	/**
	 * Rewrites opfId from the old value to the new one on every selection of the book that carried
	 * the old value, and returns the number of rows changed.
	 */
	@Override
	public int insertTag(String bookId, String newOpfId, String oldOpfId) {
		ContentValues values = opfIdValues(newOpfId);
		String where = "book_Id = '"
				+ bookId + "' AND opfId = '"
				+ oldOpfId + "'";
			int i = resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI,
					values, where, null);
			return i;
	}

	/**
	 * Runs the caller's operations as one provider batch and returns how many results came back.
	 * An empty list, a RemoteException or an OperationApplicationException all give 0; the
	 * exceptions are only printed.
	 */
	@Override
	public int applyBatch(
			ArrayList<ContentProviderOperation> ops) {
		ContentProviderResult[] results = null;
		if (!ops.isEmpty()) {
			try {
				results = resolver.applyBatch(
						"com.zendanor.nahb.android.bsa", ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return (results != null && results.length > 0) ? results.length : 0;
	}

	/**
	 * One lookup per book picks the path: a new id queues a full ebooks insert followed by its
	 * extras inserts, and an existing id queues an update of only product URL and published date,
	 * so stored extras stay. Everything runs in one batch at the end; the return is always 0, and
	 * batch failures are only printed.
	 */
	@Override
	public int insertBooks(List<Book> books) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (Book book : books) {
			// findBookById also loads the stored extras, so each book costs two queries before
			// anything is written.
			Book existing = findBookById(book.getBookId());
			if (existing == null) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(EbooksContract.CONTENT_URI);
				builder.withValues(bookToCatalogValues(book));
				operations.add(builder.build());
				addBookMetadataOperations(book, operations);
			} else {
				Book merged = mergeBookFields(existing, book);
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(EbooksContract.CONTENT_URI);
				String where = "_id='"
						+ merged.getBookId() + "'";
				builder.withSelection(where, null);
				// Values come from the incoming book; merged only supplies the id, which is the
				// same id that was looked up.
				builder.withValues(bookSummaryValues(book));
				operations.add(builder.build());
			}
		}
		if (!operations.isEmpty()) {
			try {
				resolver.applyBatch("com.zendanor.nahb.android.bsa",
						operations);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Inserts every pair as a settings row in one batch; a null map does nothing, and the result
	 * is always 0.
	 */
	@Override
	public int insertMetadata(Map<String, String> metadata) {
		if (metadata != null) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (String key : metadata.keySet()) {
				ContentValues values = new ContentValues();
				values.put("key", key);
				values.put("value", metadata.get(key));
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(SettingsContract.CONTENT_URI);
				builder.withValues(values);
				operations.add(builder.build());
			}
			if (!operations.isEmpty()) {
				try {
					resolver.applyBatch(
							"com.zendanor.nahb.android.bsa", operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the last selection whose selectionTagId equals id, mapped without a content URI, or
	 * null when none matches.
	 */
	@Override
	public ReadingRecord findRecordById(long id) {
		ReadingRecord item = null;
		Log.d(TAG, "selction" + id);
		String where = "selectionTagId='" + id
				+ "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					item = cursorToSelection(cursor);
					Log.d(TAG, "selction inside" + item.getSyncVersion());
				}
			}
			cursor.close();
		}
		return item;
	}

	/**
	 * Only reads: returns the last stored selection whose serverId equals the item's last page and
	 * whose selectionType equals timespent, or null. applyRecordOps, insertRecords and
	 * updateRecords use it to find a record's stored counterpart.
	 */
	@Override
	public ReadingRecord upsertRecord(ReadingRecord item, int timespent) {
		ReadingRecord active = null;
		String where = null;
		where = "serverId='" + item.getLastPage() + "'" + " AND "
				+ "selectionType='" + timespent + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					active = cursorToSelection(cursor);
				}
			}
			cursor.close();
		}
		return active;
	}

	/**
	 * Pages through ebooks rows with the same filter, category and order rules as
	 * countCatalogMatches, so counts and pages agree for the same arguments. One code picks both
	 * filter and order, so a filtered request (1, 2, 3) comes back unordered, and a sorted one (5
	 * to 8, 40, 41) is filtered only by category. Returns null only when the provider gives no
	 * cursor; no matches give an empty list.
	 */
	@Override
	public List<Book> queryBooks(int index, int count, int sort, String searchString, String category) {
		ArrayList<Book> books = null;
		// The limit clause travels inside the item URI as offset then count; a negative index is
		// clamped, e.g. index -5 with count 20 gives limit 0, 20.
		String limit = "limit " + (index < 0 ? 0 : index) + ", " + count;
		String where;
		String[] whereArgs = null;
		if (sort == 3) {
			where = "name like ? OR extras like ? OR description like ?";
			String pattern = "%" + searchString + "%";
			whereArgs = new String[] { pattern, pattern, pattern };
		} else if (sort == 1) {
			where = "download_status = 7";
		} else if (sort == 2) {
			where = "download_status = 2";
		} else if (sort == 0) {
			where = null;
		} else {
			where = null;
		}
		if (category != null && where == null) {
			where = "categories like ?";
			whereArgs = new String[] { "%\"" + category + "\"%" };
			if (category.equalsIgnoreCase("one")) {
				where = "download_status = 7";
				whereArgs = null;
			}
			if (category.equalsIgnoreCase("two")) {
				where = "download_status = 2";
				whereArgs = null;
			}
		}
		String order;
		if (sort == 5) {
			order = "short_title asc";
		} else if (sort == 6) {
			order = "short_title desc";
		} else if (sort == 8) {
			order = "name desc";
		} else if (sort == 7) {
			order = "name asc";
		} else if (sort == 40) {
			order = "published_date IS NULL, published_date asc,name asc";
		} else if (sort == 41) {
			order = "published_date IS NULL, published_date desc, name desc";
		} else {
			order = null;
		}
		Log.i(TAG, "Sort order  " + order);
		Cursor cursor = resolver.query(EbooksContract.getItemUri(limit), null, where, whereArgs, order);
		if (cursor != null) {
			books = new ArrayList<Book>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					books.add(cursorToBook(cursor));
				}
			}
			cursor.close();
		}
		return books;
	}

	/**
	 * Reads one book's selections of one type through a dedicated URI and keeps only rows with
	 * status (page total) above 0, so rows that eraseBookById set to 0 are hidden. Returns null
	 * only for a null cursor.
	 */
	@Override
	public List<ReadingRecord> queryRecords(String bookId, int timespent) {

		ArrayList<ReadingRecord> items = null;
		Cursor cursor = resolver.query(
				EpubSelectionUris.bookSelectionUri(bookId, timespent), null,
				null, null, null);
		if (cursor != null) {
			items = new ArrayList<ReadingRecord>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadingRecord item = cursorToSelection(cursor);
					Log.d(TAG,
							"getAllEpubSelectionsForBook cursor selection type="
									+ item.getTimeSpent());
					if (item.getPageTotal() > 0) {
						items.add(item);
						Log.i(TAG,	"PDFNotesFragment : PDFNotesAdapter : item.getStatus() > 0 = "	+ item);
					}
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * Loads the whole settings table into a map, where a later row with the same key overwrites an
	 * earlier one. Returns null for both a null cursor and an empty table, so callers must handle
	 * null rather than an empty map.
	 */
	@Override
	public Map<String, String> loadAllMetadata() {
		Map<String, String> metadata = null;
		Cursor cursor = resolver.query(SettingsContract.CONTENT_URI,
				null, null, null, null);
		if (cursor != null) {
			metadata = new HashMap<String, String>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					metadata.put(
							cursor.getString(cursor
									.getColumnIndex("key")),
							cursor.getString(cursor
									.getColumnIndex("value")));
				}
			}
			cursor.close();
			if (metadata.isEmpty()) {
				metadata = null;
			}
		}
		return metadata;
	}

	/**
	 * Acts only when searchType is 85. It updates the ebooks row whose _id is userInfoId with the
	 * book's id, name, format, short title and image URLs. Because _id is among the values, the
	 * row takes the book's id when the two differ.
	 */
	@Override
	public void setBookDetails(int searchType, int option,
			boolean isSequenceMappingMode, String userInfoId, Book book) {
		Log.i(TAG, "setFormat------queryCatalogBookTable ");
		switch (searchType) {
		case 85:
			String whereClause = "UPDATE ebooks SET format =  (SELECT bookshelf.format FROM bookshelf WHERE bookshelf._id = '"
					+ userInfoId + "') WHERE ebooks._id = '" + userInfoId + "'";
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", book.getBookId());
			contentValues.put("name", book.getBookName());
			contentValues.put("format", book.getFormat());
			contentValues.put("short_title", book.getSortTitleName());
			contentValues.put("medium_image_url", book.getMediumImageUrl());
			contentValues.put("thumb_image_url", book.getThumbImageUrl());
			String where = "_id = '" + userInfoId + "'";
			Log.i(TAG, "queryCatalogBookTable----- " + "UPDATE TABLE : "+ EbooksContract.CONTENT_URI + " [WHERECLAUSE] " + where + " UPDATEDFORMAT "+ book.getFormat() + " REQTYPE "+ searchType);
			resolver.update(EbooksContract.CONTENT_URI, contentValues, where, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Counts ebooks rows with the same filter, category and order rules as queryBooks, giving the
	 * total that queryBooks pages over; unlike the bookshelf count, it has no three or four
	 * categories.
	 */
	@Override
	public int countCatalogMatches(int type, String searchString, String category) {
		String where;
		String[] whereArgs = null;
		if (type == 3) {
			where = "name like ? OR extras like ? OR description like ?";
			String pattern = "%" + searchString + "%";
			whereArgs = new String[] { pattern, pattern, pattern };
		} else if (type == 1) {
			where = "download_status = 7";
		} else if (type == 2) {
			where = "download_status = 2";
		} else if (type == 0) {
			where = null;
		} else {
			where = null;
		}
		if (category != null && where == null) {
			where = "categories like ?";
			whereArgs = new String[] { "%\"" + category + "\"%" };
			if (category.equalsIgnoreCase("one")) {
				where = "download_status = 7";
				whereArgs = null;
			}
			if (category.equalsIgnoreCase("two")) {
				where = "download_status = 2";
				whereArgs = null;
			}
		}
		String order;
		if (type == 5) {
			order = "short_title asc";
		} else if (type == 6) {
			order = "short_title desc";
		} else if (type == 8) {
			order = "name desc";
		} else if (type == 7) {
			order = "name asc";
		} else if (type == 40) {
			order = "published_date IS NULL, published_date asc, name asc";
		} else if (type == 41) {
			order = "published_date IS NULL, published_date desc, name desc";
		} else {
			order = null;
		}
		Cursor cursor = resolver.query(EbooksContract.CONTENT_URI, null, where, whereArgs, order);
		int i = cursor.getCount() > 0 ? cursor.getCount() : 0;
		cursor.close();
		return i;
	}

	/**
	 * Inserts the record as a new selection row without pdfSelectionId and returns the new row id
	 * parsed from the returned URI.
	 */
	@Override
	public int deleteRecord(ReadingRecord item) {
		ContentValues values = selectionToValues(item);
		int i = (int) ContentUris.parseId(resolver.insert(
				EpubSelectionUris.EPUB_SELECTIONS_URI, values));
		return i;
	}

	/**
	 * Writes every column, including pdfSelectionId. With a content URI the row is found by
	 * pdfSelectionId; otherwise it is found by the selectionId argument rather than the record's
	 * start page, so the caller picks the target row.
	 */
	@Override
	public int updatePdfNotes(ReadingRecord item, long selectionId) {
		Log.d(TAG, "updatePDFNotesAnnotations:" + item.getContentUri());
		int i;
		if (item.getContentUri() != null) {
			Log.d(TAG, "updatePDFNotesAnnotations if selction id=" + item.getContentUri());
			ContentValues values = selectionToFullValues(item);
			String where = "pdfSelectionId = '" + item.getContentUri() + "'";
			i = resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI, values, where, null);
			Log.d(TAG, "updatePDFNotes i= " + i);
		} else {
			ContentValues values = selectionToFullValues(item);
			Log.d(TAG, "updatePDFNotesAnnotations else selction id=" + item.getStartPage() + "id=" + selectionId);
			String where = "selectionId = '" + selectionId + "'";
			i = resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI, values, where, null);
			Log.d(TAG, "updatePDFNotesAnnotations i= " + i);
		}
		return i;
	}

	/**
	 * Overwrites the bookshelf row with this book's id using the full shelf values. Nothing is
	 * inserted, so an absent row gives 0.
	 */
	@Override
	public int deleteLocalBook(LocalBook bookDetail) {
		ContentValues values = bookDetailToShelfValues(bookDetail);
		String where = "_id ='" + bookDetail.getBookId() + "'";
		int i = resolver.update(BookshelfContract.CONTENT_URI, values, where, null);
		return i;
	}

	/**
	 * Sets the value of an existing settings key; a missing key updates nothing and returns 0.
	 */
	@Override
	public int removeTag(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("value", value);
		String where = "key='" + key + "'";
		int i = resolver.update(SettingsContract.CONTENT_URI, values,
				where, null);
		return i;
	}

	/**
	 * Upserts each detail into the bookshelf in one batch: absent ids get a full insert, and
	 * present ids have only published_date replaced. Every existence check runs before the batch,
	 * so two details with the same new id in one list both queue inserts. Always returns 0.
	 */
	@Override
	public int deleteLocalBooks(List<LocalBook> bookDetails) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (LocalBook book : bookDetails) {
			LocalBook existing = findLocalBookByName(book.getBookId());
			ContentProviderOperation.Builder builder;
			if (existing == null) {
				builder = ContentProviderOperation
						.newInsert(BookshelfContract.CONTENT_URI);
				builder.withValues(bookDetailToShelfValues(book));
			} else {
				LocalBook merged = mergeBookDetail(existing, book);
				builder = ContentProviderOperation
						.newUpdate(BookshelfContract.CONTENT_URI);
				String where = "_id='"
						+ merged.getBookId() + "'";
				builder.withSelection(where, null);
				builder.withValues(publishedDateValues(book));
			}
			operations.add(builder.build());
		}
		if (!operations.isEmpty()) {
			try {
				resolver.applyBatch("com.zendanor.nahb.android.bsa",
						operations);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * Last selection with this selectionId, mapped with its content URI; null if none.
	 */
	@Override
	public ReadingRecord findRecord(int id) {
		ReadingRecord item = null;
		String where = "selectionId='" + id + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					item = cursorToPdfSelection(cursor);
				}
			}
			cursor.close();
		}
		return item;
	}

	/**
	 * Last row whose selectionTagId equals the value, content URI included; eraseBookById uses it
	 * to find the row it keeps or deletes.
	 */
	public ReadingRecord findSelectionByTagValue(long tagValue) {
		ReadingRecord active = null;
		String where = "selectionTagId='" + tagValue + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					active = cursorToPdfSelection(cursor);
				}
			}
			cursor.close();
		}
		return active;
	}

	/**
	 * Same selection as upsertRecord, but mapped with the content URI, which applyRecordBatch and
	 * applyRecordUpdates need.
	 */
	public ReadingRecord findSelectionByServerId(ReadingRecord item, int serverType) {
		ReadingRecord active = null;
		String where = "serverId='" + item.getLastPage() + "'" + " AND "
				+ "selectionType='" + serverType + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					active = cursorToPdfSelection(cursor);
				}
			}
			cursor.close();
		}
		return active;
	}

	/**
	 * Last row with this selectionId, mapped without a content URI; updateBookAttribute reads its
	 * start page before deleting.
	 */
	@Override
	public ReadingRecord findRecordByKey(Integer id) {
		ReadingRecord item = null;
		String where = null;
		where = "selectionId='" + id + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					item = cursorToSelection(cursor);
				}
			}
			cursor.close();
		}
		return item;
	}

	/**
	 * Bookshelf rows whose download_status is 3 or 5, status 3 first. Returns null rather than an
	 * empty list when nothing matches or the cursor is null.
	 */
	@Override
	public List<LocalBook> listLocalBooks() {
		List<LocalBook> bookDetaillist = null;
		String where = null;
		where = "download_status IN (3,5)";

		Cursor cursor = resolver.query(BookshelfContract.CONTENT_URI, null,
				where, null, "download_status asc");
		if (cursor != null) {
			List<LocalBook> found = new ArrayList<LocalBook>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					found.add(cursorToBookDetail(cursor));
				}
			}
			cursor.close();
			if (!found.isEmpty()) {
				bookDetaillist = found;
			}
		}
		return bookDetaillist;
	}

	/**
	 * Pages bookshelf rows, with filters and categories as in countShelfMatches. Ordering always
	 * starts with download_status and then uses name for codes 5 to 8.
	 */
	@Override
	public List<LocalBook> queryLocalBooks(int index, int start, int sort, String searchString, String category) {
		List<LocalBook> bookDetaillist = null;
		String where = null;
		String[] whereArgs = null;
		// Offset then row count, with no clamping: index 40 and start 20 give rows 41 to 60.
		String limit = "limit " + index + ", " + start;
		if (sort == 3) {
			where = "name like ? OR "
					+ "extras like ? OR "
					+ "description like ?";
			String pattern = "%" + searchString + "%";
			whereArgs = new String[] { pattern, pattern, pattern };
		} else if (sort == 1) {
			where = "download_status = 7";
		} else if (sort == 2) {
			where = "download_status = 2";
		} else if (sort == 20) {
			where = null;
		} else if (sort == 21) {
			where = null;
		} else if (sort == 0) {
			where = null;
		} else
			where = null;

		if (category != null && where == null) {
			where = "categories like ?";
			whereArgs = new String[] { "%" + "\"" + category + "\"" + "%" };
			if (category.equalsIgnoreCase("one")) {
				where = "download_status = 7";
				whereArgs = null;
			}
			if (category.equalsIgnoreCase("two")) {
				where = "download_status = 2";
				whereArgs = null;
			}
			if (category.equalsIgnoreCase("three")) {
				where = "_id NOT LIKE '%\\_%' escape '\\'";
				whereArgs = null;
			}
			if (category.equalsIgnoreCase("four")) {
				where = "_id LIKE '%\\_%' escape '\\'";
				whereArgs = null;
			}
		}

		String filter = "download_status,"
				+ (sort == 5 ? "name asc" : sort == 6 ? "name desc" : sort == 7 ? "name desc" : sort == 8 ? "name asc" : null);

		Cursor cursor = resolver.query(BookshelfContract.getItemUri(limit),
				null, where, whereArgs, filter);
		if (cursor != null) {
			bookDetaillist = new ArrayList<LocalBook>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					bookDetaillist.add(cursorToBookDetail(cursor));
				}
			}
			cursor.close();
		}
		return bookDetaillist;

	}

	/**
	 * Same as loadAllMetadata restricted to one key, so the map holds at most that key; null when
	 * the key is missing.
	 */
	@Override
	public Map<String, String> loadMetadata(String key) {
		Map<String, String> metadata = null;
		String where = "key='" + key + "'";
		Cursor cursor = resolver.query(SettingsContract.CONTENT_URI,
				null, where, null, null);
		if (cursor != null) {
			metadata = new HashMap<String, String>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					metadata.put(
							cursor.getString(cursor
									.getColumnIndex("key")),
							cursor.getString(cursor
									.getColumnIndex("value")));
				}
			}
			cursor.close();
			if (metadata.isEmpty()) {
				metadata = null;
			}
		}
		return metadata;
	}

	/**
	 * Resets download status and percentage to 0 on every ebooks row whose id has no underscore,
	 * and returns how many rows changed; the number comes from the update, so the call always
	 * writes.
	 */
	@Override
	public int countBooks() {
		ContentValues values = new ContentValues();
		values.put("download_status", 0);
		values.put("download_percentage", 0);
		String where = null;
		where = "_id NOT LIKE '%\\_%' escape '\\'";
		int i = resolver.update(EbooksContract.CONTENT_URI, values, where,
				null);
		return i;
	}

	/**
	 * Inserts a new selection row from the sync subset, so columns outside it take the table's
	 * defaults; returns the new row id.
	 */
	@Override
	public int updateRecord(ReadingRecord item) {
		ContentValues values = selectionToSyncValues(item);
		int id = (int) ContentUris.parseId(resolver.insert(
				EpubSelectionUris.EPUB_SELECTIONS_URI, values));
		return id;
	}

	/**
	 * Updates the bookshelf row by id; published_date, download_date and extras keep their stored
	 * values.
	 */
	@Override
	public int updateLocalBook(LocalBook bookDetail) {
		ContentValues values = bookDetailToCatalogValues(bookDetail);
		String where = "_id ='" + bookDetail.getBookId() + "'";
		int i = resolver.update(BookshelfContract.CONTENT_URI, values, where, null);
		return i;
	}

	/**
	 * Deletes selection rows whose selectionId equals bookId and returns the deleted count.
	 */
	@Override
	public int countByBookId(Integer bookId) {
		String where = "selectionId= '" + bookId + "'";
		int i = resolver.delete(EpubSelectionUris.EPUB_SELECTIONS_URI, where, null);
		return i;

	}

	/**
	 * A null selection deletes every row in the categories table; the return is always 0, not the
	 * deleted count.
	 */
	@Override
	public int countByName(String keyValue) {
		String where = null;
		resolver.delete(CategoriesContract.CONTENT_URI, where, null);
		return 0;
	}

	/**
	 * Queues one categories insert per entry and runs them as one batch. An entry whose value
	 * already exists as an id is still queued, and the provider decides the outcome. Always
	 * returns 0.
	 */
	@Override
	public int insertEntries(List<Entry> categories) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (Entry entry : categories) {
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(CategoriesContract.CONTENT_URI);
			builder.withValues(categoryValues(entry));
			operations.add(builder.build());
		}
		if (!operations.isEmpty()) {
			try {
				resolver.applyBatch("com.zendanor.nahb.android.bsa",
						operations);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Writes the thumbnail URI to the row with this id in both ebooks and bookshelf; neither
	 * update count is returned.
	 */
	@Override
	public void putSetting(String userInfoId, String uri) {
		ContentValues values = new ContentValues();
		values.put("thumb_image_uri", uri);
		String where = "_id= '" + userInfoId + "'";
		resolver.update(EbooksContract.CONTENT_URI, values, where, null);

		ContentValues val = new ContentValues();
		val.put("thumb_image_uri", uri);
		String whereKey = "_id= '" + userInfoId + "'";
		resolver.update(BookshelfContract.CONTENT_URI, val, whereKey,
				null);

	}

	/**
	 * Updates the row whose selectionId is the record's start page, using only the sync subset of
	 * columns.
	 */
	@Override
	public int purgeRecord(ReadingRecord item) {
		ContentValues values = null;
		String where = null;
		int i = 0;
		values = selectionToSyncValues(item);
		where = "selectionId ='"
				+ item.getStartPage() + "'";
		i = resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI,
				values, where, null);
		return i;
	}

	/**
	 * Writes only encKey to the bookshelf row with this id and returns the updated count.
	 */
	@Override
	public int purgeLocalBook(LocalBook bookDetail) {
		Log.d("CLIENTAPP", "sqlimpl updateBooksTable");
		ContentValues values = encKeyValues(bookDetail);
		String where = "_id ='" + bookDetail.getBookId() + "'";
		int i = resolver.update(BookshelfContract.CONTENT_URI, values, where, null);
		Log.d("clientdb", "sqlimpl updateBooksTable update i = ");
		return i;

	}

	/**
	 * Deletes selection rows whose selectionTagId equals id and returns the deleted count.
	 */
	@Override
	public int purgeBookById(Integer id) {
		Log.i(TAG, "jdoe delete deleteSoldebexAnnot" + id);
		String where = "selectionTagId='" + id + "'";
		int i = resolver.delete(EpubSelectionUris.EPUB_SELECTIONS_URI, where,
				null);
		return i;
	}

	/**
	 * The whole bookshelf, unfiltered and unordered, with one extra extras query per row; null
	 * when empty.
	 */
	@Override
	public List<LocalBook> listAllLocalBooks() {
		List<LocalBook> bookDetaillist = null;

		Cursor cursor = resolver.query(BookshelfContract.CONTENT_URI, null,
				null, null, null);
		if (cursor != null) {
			List<LocalBook> found = new ArrayList<LocalBook>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					found.add(cursorToBookDetail(cursor));
				}
			}
			cursor.close();
			if (!found.isEmpty()) {
				bookDetaillist = found;
			}
		}
		return bookDetaillist;
	}

	/**
	 * Categories whose parent_id equals the argument: an empty list when there are no children,
	 * null only for a null cursor.
	 */
	@Override
	public List<Entry> listEntries(String categories) {

		List<Entry> categorieslist = null;
		String where = null;
		where = "parent_id='" + categories + "'";

		Cursor cursor = resolver.query(CategoriesContract.CONTENT_URI, null,
				where, null, null);
		if (cursor != null) {
			categorieslist = new ArrayList<Entry>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					categorieslist.add(cursorToCategory(cursor));
				}
			}
			cursor.close();
		}
		return categorieslist;
	}

	/**
	 * Mirrors putSetting for the medium image URI, writing the given value into both tables rather
	 * than removing a column or row.
	 */
	@Override
	public void clearSetting(String userInfoId, String uri) {
		ContentValues values = new ContentValues();
		values.put("medium_image_uri", uri);

		String where = "_id= '" + userInfoId + "'";
		resolver.update(EbooksContract.CONTENT_URI, values, where, null);
		ContentValues val = new ContentValues();

		val.put("medium_image_uri", uri);

		String whereKey = "_id= '" + userInfoId + "'";
		resolver.update(BookshelfContract.CONTENT_URI, val, whereKey,
				null);

	}

	/**
	 * Queues inserts only for records not already stored. Type 4 records are matched by book
	 * through findRecordByName, and every other type by server id and type. Matched records are
	 * left unchanged, not merged. Returns the batch results, or null when nothing was queued or
	 * the batch threw.
	 */
	@Override
	public ContentProviderResult[] applyRecordOps(List<ReadingRecord> items) {

		ReadingRecord existing = null;

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		for (int i = 0; items != null && i < items.size(); i++) {
			ReadingRecord item = items.get(i);
			int timespent = item.getTimeSpent();
			 
			existing = (timespent !=4) ? upsertRecord(item, timespent):findRecordByName(item.getAuthor());
			if (existing == null) {
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(EpubSelectionUris.EPUB_SELECTIONS_URI);
				builder.withValues(selectionToValues(items.get(i)));
				operations.add(builder.build());
			} else {
				Log.d(TAG, "addEpubSelectionsViaSync old item");
			}
		}
		if (!operations.isEmpty()) {
			try {
				return resolver.applyBatch("com.zendanor.nahb.android.bsa",
						operations);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Counts ebooks rows, projecting only _id.
	 */
	@Override
	public int countCatalogEntries() {
		String[] projection = new String[] { "_id" };
		Cursor cursor = resolver.query(EbooksContract.CONTENT_URI, projection, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Inserts the record with every column, including pdfSelectionId, and returns the new row id.
	 */
	@Override
	public int eraseRecord(ReadingRecord item) {
		ContentValues values = selectionToFullValues(item);
		int i = (int) ContentUris.parseId(resolver.insert(
				EpubSelectionUris.EPUB_SELECTIONS_URI, values));
		return i;
	}

	/**
	 * Finds the row by selectionTagId. A record that already has a server id (last page above 0)
	 * is kept, with its updated flag cleared and status set to 0, which hides it from
	 * queryRecords. A record without one is deleted. E.g. server id 57 keeps the row at status 0,
	 * and server id 0 deletes it. Returns the affected count, 0 when nothing matched.
	 */
	@Override
	public int eraseBookById(Integer bookId) {
		int i = 0;

		ReadingRecord existing = findSelectionByTagValue((long) bookId.intValue());
		if (existing != null) {
			if (existing.getLastPage() > 0) {
				existing.setBookmarked(false);
				existing.setPageTotal(0);
				i = touchRecord(existing);
				Log.d(TAG, "deleteNoteListPDF=" + i);
			} else {
				i = updateBookAttribute(existing.getStartPage(), existing.getContentUri());
				Log.d(TAG, "deleteNoteListPDF=server id 0" + i);
			}
		}
		return i;
	}

	/**
	 * Builds one delete per record that has a stored counterpart, selected by that counterpart's
	 * serverId. Returns the number of batch results, or 0 when nothing matched or the batch threw.
	 */
	@Override
	public int insertRecords(List<ReadingRecord> items) {
		ReadingRecord existing = null;
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(EpubSelectionUris.EPUB_SELECTIONS_URI);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		for (int i = 0; items != null && i < items.size(); i++) {
			ReadingRecord item = items.get(i);
			// A type 0 record has no stored type to match, so type 1 is tried before type 2.
			if (item.getTimeSpent() == 0) {
				existing = upsertRecord(item, 1);
				if (existing == null) {
					existing = upsertRecord(item, 2);
				}
			} else {
				existing = upsertRecord(item, item.getTimeSpent());
			}

			if (existing != null) {
				String where = "serverId='" + existing.getLastPage() + "'";
				builder.withSelection(where, null);
				operations.add(builder.build());
			}
		}
		if (!operations.isEmpty()) {
			try {
				ContentProviderResult[] result = resolver.applyBatch(
						"com.zendanor.nahb.android.bsa", operations);
				return result.length;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Picks the table by id shape: an id without an underscore is read from ebooks as a Book, and
	 * one with an underscore from bookshelf as a LocalBook returned through its Book type. Null
	 * when no row exists.
	 */
	@Override
	public Book findBook(String bookId) {
		Book book = null;
		if (!bookId.contains("_")) {
			Cursor cursor = resolver.query(
					EbooksContract.getItemUri(bookId), null, null, null,
					null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						book = cursorToBook(cursor);
					}
				}
				cursor.close();
			}
		} else {
			Cursor cursor = resolver.query(
					BookshelfContract.getItemUri(bookId), null, null,
					null, null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						book = cursorToBookDetail(cursor);
					}
				}
				cursor.close();
			}
		}
		return book;
	}

	/**
	 * Reads chapter image rows for a user and book, stepping with moveToFirst and moveToNext for
	 * exactly getCount rows. Returns an empty list, not null, when there are no rows.
	 */
	@Override
	public List<BookInfo2> queryMappings(String username, String bookId) {
		List<BookInfo2> chaps = new ArrayList<BookInfo2>();
		Cursor cursor = resolver.query(ImageshelfContract.getImageUri(
				username, bookId), null, null, null, null);
		if (cursor != null) {
			Log.i("Config File Download",
					"from getImageListOfChapter cursor size"
							+ cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				Log.i("Config File Download",
						"from getImageListOfChapter cursor count is >0");
				for (int i = 0; i < cursor.getCount(); i++) {
					chaps.add(cursorToChapterImage(cursor));
					Log.i("Config File Download",
							"from getImageListOfChapter inside for loop"+cursor.getString(cursor.getColumnIndex("image_uri")));
					cursor.moveToNext();
				}
			}
		}
		Log.i("Config File Download", "from getImageListOfChapter list size" + chaps.size());
		cursor.close();
		return chaps;
	}

	/**
	 * Counts bookshelf rows, projecting only _id.
	 */
	@Override
	public int countBookshelfEntries() {
		String[] projection = new String[] { "_id" };
		Cursor cursor = resolver.query(BookshelfContract.CONTENT_URI, projection, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Writes the record back to its row. With a content URI the row is matched on pdfSelectionId
	 * and all columns are written; without one it is matched on selectionId, and pdfSelectionId
	 * keeps its stored value. An SQLException yields 0.
	 */
	@Override
	public int touchRecord(ReadingRecord item) {
		int i = 0;
		ContentValues values = null;
		String where = null;
		try {
			if (item.getContentUri() != null) {
				values = selectionToFullValues(item);
				where = "pdfSelectionId = '"
						+ item.getContentUri() + "'";
				i = resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI,
						values, where, null);
			} else {
				values = selectionToValues(item);
				where = "selectionId = '"
					+ item.getStartPage() + "'";
				i = resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI, values, where, null);
			}
		} catch (SQLException e) {
			
		}
		
		return i;
	}

	/**
	 * Merges each incoming record into its stored counterpart and writes it back at once, one
	 * update per record. Lookup falls back across types 1 and 2: types 0 and 1 try 1 then 2, type
	 * 2 tries 2 then 1, and any other type matches only itself. E.g. an incoming type 2 record
	 * with server id 9, stored as type 1, is still found and merged.
	 */
	@Override
	public int updateRecords(List<ReadingRecord> items) {
		int serverId;
		ReadingRecord existing = null;
		ContentProviderOperation.newUpdate(EpubSelectionUris.EPUB_SELECTIONS_URI);

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		for (int i = 0; items != null && i < items.size(); i++) {
			ReadingRecord item = items.get(i);
			serverId = item.getTimeSpent();
			Log.d(TAG, "New epub item is " + item.getLastPage() + "  "
					+ item.getTimeSpent());
			if (serverId== 0) {
				existing = upsertRecord(item, 1);
				if (existing == null) {
					existing = upsertRecord(item, 2);
				}
			} else if (item.getTimeSpent() == 2) {
				existing = upsertRecord(item, 2);
				if (existing == null) {
					existing = upsertRecord(item, 1);
					Log.d(TAG,"old epub item is highlight"+(existing != null ? existing.getLastPage() : "null"));
				}
			} else if (item.getTimeSpent() == 1) {
				existing = upsertRecord(item, 1);
				if (existing == null) {
					existing = upsertRecord(item, 2);
				}
			} else {
				existing = upsertRecord(item, item.getTimeSpent());
			}

			if (existing != null) {
				ReadingRecord merged = mergeSelection(existing, item);
				// Keying on both serverId and selectionId limits the write to the row that was
				// merged, even when another row shares the server id.
				String where = "serverId='"	+ merged.getLastPage() + "'" + " AND " 
						+ "selectionId='"+ merged.getStartPage() + "'";
				
				updateSelectionWhere(merged, where);
			}
		}
		if (!operations.isEmpty()) {
			try {
				ContentProviderResult[] result = resolver.applyBatch("com.zendanor.nahb.android.bsa",operations);
				return result.length;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Reads the bookshelf row through its item URI; the last row wins, and null means the book is
	 * not on the shelf.
	 */
	@Override
	public LocalBook findLocalBook(String id) {
		LocalBook bookDetail = null;
		Cursor cursor = resolver.query(
				BookshelfContract.getItemUri(id), null, null, null, null);

		if (cursor != null) {
			Log.i(TAG, "CURSOR Count "+cursor.getCount());
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					bookDetail = cursorToBookDetail(cursor);
				}
			}
			cursor.close();
		}
		return bookDetail;
	}

	/**
	 * Selections for the book and opf pair except type 3; the complement of queryRecordsByBook on
	 * the same URI.
	 */
	@Override
	public List<ReadingRecord> queryRecordsByPair(String where, String uuid) {

		ArrayList<ReadingRecord> items = null;
		Cursor cursor = resolver.query(
				EpubSelectionUris.bookOpfUri(where, uuid), null, null, null,
				null);
		if (cursor != null) {
			items = new ArrayList<ReadingRecord>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadingRecord item = cursorToSelection(cursor);
					if (item.getTimeSpent().compareTo(3) != 0) {
						items.add(item);
					}
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * Counts bookshelf rows whose id contains a literal underscore, the complement of the filter
	 * used by countBooks and deleteSelection.
	 */
	@Override
	public int countLocalBooks() {
		String where = null;
		where = "_id LIKE '%\\_%' escape '\\'";
		Cursor cursor = resolver.query(
				BookshelfContract.CONTENT_URI, null, where,
				null, null);
		int i = cursor.getCount();
		cursor.close();
		return i;
	}

	/**
	 * For each record with a stored row of the same selectionId, merges it and writes it back at
	 * once through saveRecord; records with no stored row are skipped, not inserted.
	 */
	@Override
	public int upsertRecords(List<ReadingRecord> items) {

		ReadingRecord existing = null;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		for (int i = 0; items != null && i < items.size(); i++) {
			ReadingRecord item = items.get(i);
			existing = findSelectionById(item);

			if (existing != null) {
				saveRecord(mergeSelection(existing, item));
			}
		}
		if (!operations.isEmpty()) {
			try {
				ContentProviderResult[] result = resolver.applyBatch(
						"com.zendanor.nahb.android.bsa", operations);
				return result.length;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * Last row whose selectionId equals the record's start page, mapped without a content URI;
	 * null when none.
	 */
	public ReadingRecord findSelectionById(ReadingRecord item) {
		ReadingRecord active = null;
		String where = null;
		where = "selectionId='" + item.getStartPage() + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					active = cursorToSelection(cursor);
				}
			}
			cursor.close();
		}
		return active;
	}

	/**
	 * Only the type 3 selections for the book and opf pair.
	 */
	@Override
	public List<ReadingRecord> queryRecordsByBook(String where, String uuid) {

		ArrayList<ReadingRecord> items = null;
		Cursor cursor = resolver.query(
				EpubSelectionUris.bookOpfUri(where, uuid), null, null, null,
				null);
		if (cursor != null) {
			items = new ArrayList<ReadingRecord>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadingRecord item = cursorToSelection(cursor);
					if (item.getTimeSpent().compareTo(3) == 0) {
						items.add(item);
					}
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * Reports whether the ebooks row with this id has a thumbnail URI. When it does, the URI is
	 * also copied onto the bookshelf row with the same id, so this check writes; a missing
	 * bookshelf row just updates nothing.
	 */
	@Override
	public boolean hasBook(String id) {
		boolean isBookExists = false;
		String[] projection = new String[] { "thumb_image_uri" };
		String where = "_id = '" + id + "' and "
				+ "thumb_image_uri IS NOT NULL ";
		Cursor cursor = resolver.query(EbooksContract.CONTENT_URI,
				projection, where, null, null);

		if (cursor.getCount() >= 1) {
			cursor.moveToNext();
			// Column 0 is thumb_image_uri, because the projection holds only that column.
			String thumb_image_url = cursor.getString(0);
			ContentValues values = new ContentValues();
			values.put("thumb_image_uri", thumb_image_url);
			String where1 = "_id= '" + id + "'";
			@SuppressWarnings("unused")
			int i = resolver.update(BookshelfContract.CONTENT_URI, values,
					where1, null);

			isBookExists = true;

		}

		cursor.close();
		return isBookExists;

	}

	/**
	 * Matches each record to the stored row with the same pdfSelectionId and type, then merges and
	 * writes it back at once through touchRecord; unmatched records are skipped.
	 */
	@Override
	public int updateSelectionsByPdfId(List<ReadingRecord> items) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (int i = 0; items != null && i < items.size(); i++) {
			ReadingRecord item = items.get(i);
			ReadingRecord existing = findSelectionByPdfId(item);
			if (existing != null) {
				touchRecord(mergeSelection(existing, item));
			}
		}
		if (!operations.isEmpty()) {
			try {
				return resolver.applyBatch("com.zendanor.nahb.android.bsa", operations).length;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Returns false for every id without querying.
	 */
	@Override
	public boolean containsBook(String id) {
		return false;
	}

	/**
	 * Returns last_updated from the first image row for the book: 0 when the book has no rows, and
	 * -1 when the provider returns no cursor, so callers can tell the two cases apart.
	 */
	@Override
	public long getLastModified(String bookId) {
		Log.d("IMAGESHELF", "BookshelfAdapter getLastUpdatedDate bookId = " + bookId);
		Cursor cursor = resolver.query(ImageshelfContract.getBookImagesUri(bookId),
				null, null, null, null);
		long lastUpdatedTimeStamp = 0L;
		Log.d("IMAGESHELF", "BookshelfAdapter getLastUpdatedDate cursor = " + cursor);

		if (cursor != null) {
			Log.d("IMAGESHELF", "BookshelfAdapter getLastUpdatedDate count = "+cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastUpdatedTimeStamp = cursor
						.getLong(cursor
								.getColumnIndex("last_updated"));
				Log.i("Config File Download", "from lastUpdatedTimeStamp"+lastUpdatedTimeStamp);
				Log.i("Config File Download", "from lastUpdatedTimeStamp bookId"+bookId);
				Log.i("Config File Download", "from lastUpdatedTimeStamp count"+cursor.getCount());
				Log.d("IMAGESHELF", "BookshelfAdapter getLastUpdatedDate lastUpdatedTimeStamp = " + lastUpdatedTimeStamp);
			}
			
			cursor.close();
		}else
		{
			Log.i("Config File Download", "from getLastUpdatedDate getColumnNames" + 0L);
			Log.d("IMAGESHELF", "BookshelfAdapter getLastUpdatedDate lastUpdatedTimeStamp = " + 0L);
			lastUpdatedTimeStamp = -1L;
		}
		return lastUpdatedTimeStamp;
	}

	/**
	 * Reconciles records arriving from sync. Type 4 records are matched by book and saved over the
	 * stored row. Other types are matched by server id and type; failing that, by pdfSelectionId,
	 * then by tag, and such a hit only gets serverId and updated set to 1. Records that match
	 * nothing are queued as full inserts in one batch, whose results are returned; null when
	 * nothing was queued or the batch threw.
	 */
	@Override
	public ContentProviderResult[] applyRecordBatch(List<ReadingRecord> items) {

		ReadingRecord existing = null;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		Log.d("xxxxxxxxxxxx", " NOTES " + items.toString());
		Log.d("xxxxxxxxxxxx", "ADDING NOTES ");
		for (int i = 0; items != null && i < items.size(); i++) {
			ReadingRecord item = items.get(i);
			if(item.getTimeSpent() != 4){
				Log.d("xxxxxxxxxxxx", "getPdfItemfromTableForSync 1");
				existing = findSelectionByServerId(item, item.getTimeSpent());
			}else{
				Log.d("xxxxxxxxxxxx", "getLastReadSyncPage 2");
				existing = findRecordByName(item.getAuthor()); 
				if(existing != null) {
					// Copying the stored selectionId onto the incoming record makes saveRecord's
					// selectionId match hit the existing type 4 row.
					item.setStartPage(existing.getStartPage());
					saveRecord(item);
				} 
			}
			if (existing == null) {
				Log.d(TAG, "server id is zero");
				Log.d("xxxxxxxxxxxx", "getPdfItemfromTable 3 ");
				ReadingRecord pdfNotes = findSelectionByPdfId(item);
				if(pdfNotes != null){
					Log.d(TAG, "server id is zero 1");
					ContentValues values = new ContentValues();
					values.put("serverId", item.getLastPage());
					values.put("updated", "1");
					String where = "pdfSelectionId = '" + pdfNotes.getContentUri() + "'";
					resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI, values, where, null);
				}else {
					Log.d(TAG, "server id is zero 2");
					ReadingRecord notes = findSelectionByTag(item);
					if(notes != null){
						Log.d(TAG, "server id is zero 2 1");
						ContentValues values = new ContentValues();
						values.put("serverId", item.getLastPage());
						values.put("updated", "1");
						// The update targets the tag value read from the stored row.
						String where = "selectionTagId = '" + notes.getSyncVersion() + "'";
						resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI, values, where, null);
					}else{
						Log.d(TAG, "server id is zero 2 2");
						ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(EpubSelectionUris.EPUB_SELECTIONS_URI);
						ContentValues values = selectionToFullValues(items.get(i));
						builder.withValues(values);
						operations.add(builder.build());
					}
				}
			} else {
				Log.d("xxxxxxxxxxxx", "getPdfItemfromTable 4");
				Log.d(TAG, "server id is not");
				if (existing.getTimeSpent().compareTo(4) == 0) {
					Log.i(TAG, "It is not notes/highlight");
				}
			}
		}
		if (!operations.isEmpty()) {
			try {
				return resolver.applyBatch("com.zendanor.nahb.android.bsa",
						operations);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Deletes every image row for this book_id and returns the deleted count.
	 */
	@Override
	public int countMatches(String term) {
		String where = "book_id = '" + term + "'";
		int i = resolver.delete(ImageshelfContract.CONTENT_URI, where, null);
		return i;
	}

	/**
	 * Like applyRecordBatch, but any stored match by server id and type (or by book for type 4)
	 * means the record is skipped without a save. Unmatched records with a content URI are tried
	 * by pdfSelectionId, then by page label, and a hit gets the incoming server id and updated set
	 * to 1. Every other record is queued for insert with all columns.
	 */
	@Override
	public ContentProviderResult[] applyRecordUpdates(List<ReadingRecord> items) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		for (int i = 0; items != null && i < items.size(); i++) {
			ReadingRecord item = items.get(i);
			int timespent = item.getTimeSpent();
			ReadingRecord existing = (timespent !=4) ? findSelectionByServerId(item, timespent):findRecordByName(item.getAuthor());
			if (existing == null) {
				String uri = item.getContentUri();
				if(uri != null){
					ReadingRecord pdfNotes = findSelectionByPdfId(item);
					if(pdfNotes != null){
						ContentValues values = new ContentValues();
						values.put("serverId", item.getLastPage());
						values.put("updated", "1");
						String where = "pdfSelectionId = '" + pdfNotes.getContentUri() + "'";
						resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI, values, where, null);
					}else {
						ReadingRecord pageNotes = findSelectionByPage(item);
						if(pageNotes != null){
							ContentValues values = new ContentValues();
							values.put("serverId", item.getLastPage());
							values.put("updated", "1");
							// The page-label match also writes the stored row's content URI into
							// pdfSelectionId on every row of that book and page.
							values.put("pdfSelectionId", pageNotes.getContentUri());
							// The book id is a bound argument, while the page label is
							// concatenated and compared with and without the Page prefix, e.g.
							// title 12 matches Page 12 or 12.
							String where = "book_Id=? AND (pageDisplayNo='Page " + pageNotes.getTitle() + "'" 
									+ " OR pageDisplayNo='" + pageNotes.getTitle() + "')";
							resolver.update(EpubSelectionUris.EPUB_SELECTIONS_URI, values, where, new String[] { pageNotes.getAuthor() });
						}else{
							ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(EpubSelectionUris.EPUB_SELECTIONS_URI);
								builder.withValues(selectionToFullValues(items.get(i)));
								operations.add(builder.build());
						}
					}
				}else{
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(EpubSelectionUris.EPUB_SELECTIONS_URI);
						builder.withValues(selectionToFullValues(items.get(i)));
						operations.add(builder.build());
				}
			} else {
				Log.d(TAG, " server id  exist in database");
			}
		}
		if (!operations.isEmpty()) {
			try {
				return resolver.applyBatch("com.zendanor.nahb.android.bsa",
						operations);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Collects chap_id from every image row of the book; an empty list when there are none.
	 */
	@Override
	public List<String> listBookIds(String userInfoId) {
		List<String> chapterList = new ArrayList<String>();
		Cursor cursor = resolver.query(
				ImageshelfContract.getBookImagesUri(userInfoId),
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				chapterList.add(cursor.getString(cursor
						.getColumnIndex("chap_id")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		Log.d("IMAGESHELF",
				"BookStoreClient getChapterListForImageShelf chapterList = "
						+ chapterList);
		return chapterList;
	}

	/**
	 * All selections under the book URI, of every type, without content URIs.
	 */
	@Override
	public List<ReadingRecord> queryRecordsByName(String where) {

		ArrayList<ReadingRecord> items = null;
		Cursor cursor = resolver.query(EpubSelectionUris.bookUri(where), null,
				null, null, null);
		if (cursor != null) {
			items = new ArrayList<ReadingRecord>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					items.add(cursorToSelection(cursor));
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * Only the type 3 selections under the book URI; queryRecordsByTag returns the rest.
	 */
	@Override
	public List<ReadingRecord> queryRecordsByStatus(String where) {

		ArrayList<ReadingRecord> items = null;
		Cursor cursor = resolver.query(EpubSelectionUris.bookUri(where), null,
				null, null, null);
		if (cursor != null) {
			items = new ArrayList<ReadingRecord>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadingRecord item = cursorToSelection(cursor);
					if (item.getTimeSpent().compareTo(3) == 0) {
						items.add(item);
					}
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * Every selection under the book URI except type 3.
	 */
	@Override
	public List<ReadingRecord> queryRecordsByTag(String where) {

		ArrayList<ReadingRecord> items = null;
		Cursor cursor = resolver.query(EpubSelectionUris.bookUri(where), null,
				null, null, null);
		if (cursor != null) {
			items = new ArrayList<ReadingRecord>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadingRecord item = cursorToSelection(cursor);
					if (item.getTimeSpent().compareTo(3) != 0) {
						items.add(item);
					}
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * Deletes the bookshelf row with this id and returns the deleted count.
	 */
	@Override
	public int deleteFromShelf(String id) {
		String where = "_id ='" + id + "'";
		return resolver.delete(BookshelfContract.CONTENT_URI, where, null);
	}

	/**
	 * The type 4 selection of the given book, the last one if several exist; the three apply* sync
	 * methods use it to match type 4 records by book instead of by server id.
	 */
	@Override
	public ReadingRecord findRecordByName(String title) {
		ReadingRecord item = null;
		String where = null;
		where = "book_Id='" + title + "' AND "
				+ "selectionType='" + 4 + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI,
				null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					item = cursorToSelection(cursor);
				}
			}
			cursor.close();
		}
		return item;
	}

	/**
	 * Same read as findLocalBook; deleteLocalBooks uses it to choose between insert and update.
	 */
	@Override
	public LocalBook findLocalBookByName(String id) {
		LocalBook bookDetail = null;
		Cursor cursor = resolver.query(
				BookshelfContract.getItemUri(id), null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					bookDetail = cursorToBookDetail(cursor);
				}
			}
			cursor.close();
		}
		return bookDetail;
	}

	/**
	 * Selections under the book URI, mapped with content URIs, keeping only type 2.
	 */
	@Override
	public List<ReadingRecord> queryRecordsByAuthor(String where) {

		ArrayList<ReadingRecord> items = null;
		Cursor cursor = resolver.query(EpubSelectionUris.bookUri(where), null,
				null, null, null);
		if (cursor != null) {
			items = new ArrayList<ReadingRecord>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadingRecord item = cursorToPdfSelection(cursor);
					if (item.getTimeSpent().compareTo(2) == 0) {
						items.add(item);
					}
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * Last row with this pdfSelectionId, content URI included; null when none.
	 */
	@Override
	public ReadingRecord findRecordByBook(String uri) {
		ReadingRecord item = null;
		String where = null;
		where = "pdfSelectionId='" + uri + "'";
		Cursor cursor = resolver.query(EpubSelectionUris.EPUB_SELECTIONS_URI, null, where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					item = cursorToPdfSelection(cursor);
				}
			}
			cursor.close();
		}
		return item;
	}

	/**
	 * Selections under the book URI, mapped with content URIs, keeping only type 3.
	 */
	@Override
	public List<ReadingRecord> queryRecordsByFormat(String where) {

		ArrayList<ReadingRecord> items = null;
		Cursor cursor = resolver.query(EpubSelectionUris.bookUri(where), null,
				null, null, null);
		if (cursor != null) {
			items = new ArrayList<ReadingRecord>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ReadingRecord item = cursorToPdfSelection(cursor);
					if (item.getTimeSpent().compareTo(3) == 0) {
						items.add(item);
					}
				}
			}
			cursor.close();
		}
		return items;
	}

	/**
	 * Returns the serverUrl column of the bookshelf row with this id, or null when the row is
	 * absent.
	 */
	@Override
	public String getBookPath(String id) {
		String serverUrl = null;
		String where = "_id='" + id + "'";
		Cursor cursor = resolver.query(BookshelfContract.CONTENT_URI, null,
				where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					serverUrl = cursor.getString(cursor
							.getColumnIndex("serverUrl"));
				}
			}
			cursor.close();
		}
		return serverUrl;
	}

	/**
	 * Returns the settings value stored under this key, or null when the key is missing.
	 */
	@Override
	public String getBookTitle(String title) {
		String devicetoken = null;
		Log.d(TAG, "getServerCpUrlSettings key=" + title);
		String where = "key='" + title + "'";
		Cursor cursor = resolver.query(SettingsContract.CONTENT_URI, null,
				where, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					devicetoken = cursor.getString(cursor
							.getColumnIndex("value"));
				}
			}
			cursor.close();
		}
		return devicetoken;
	}

	/**
	 * Reads the ebooks row for this id together with its extras; null when absent, which is how
	 * insertBooks chooses between insert and update.
	 */
	public Book findBookById(String id) {
		Book book = null;
		Cursor cursor = resolver.query(EbooksContract.getItemUri(id), null,
				null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					book = cursorToBook(cursor);
				}
			}
			cursor.close();
		}
		return book;
	}
}
