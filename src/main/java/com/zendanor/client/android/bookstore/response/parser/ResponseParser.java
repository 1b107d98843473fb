/*
 * Turns the bookstore server's JSON replies into model objects and, for sync replies, writes the
 * decoded records through a BookstoreRepository. Login, user id, sign-out, catalogue, book list,
 * category, book key and institution replies are parsed into return values. Notes, bookmark,
 * highlight and annotation replies are checked for a success status, their insertRecord,
 * updateRecord and deleteRecord arrays are decoded into ReadingRecord objects, and an apply helper
 * chosen by a flag hands the three lists to the repository. Each record parse rebuilds those lists
 * as instance fields, so one parser instance should handle one sync reply at a time. A successful
 * sync stores the reply's timeStamp in a static BookstoreConfig field, token or highlightToken
 * depending on the reply.
 */
package com.zendanor.client.android.bookstore.response.parser;

import android.content.Context;
import android.util.Log;

import com.zendanor.client.android.bookstore.BookstoreConfig;
import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bsa.data.Store;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.Column;
import com.zendanor.client.android.bsa.data.model.Entry;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.client.account.data.model.UserInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

	private Context context;
	private String placeholder = "";

	/**
	 * Opened from StoreManager in the Context constructor. It stays null with the no-arg
	 * constructor, and parseBook dereferences it.
	 */
	private Store database;
	/**
	 * Change lists of the sync reply being handled. Each parse*Records method replaces all three
	 * with new lists, fills them from the reply's arrays, then passes them to an apply helper.
	 * Before the first such call they are null.
	 */
	List<ReadingRecord> insertRecords = null;
	List<ReadingRecord> deleteRecords = null;
	List<ReadingRecord> updateRecords = null;
	
	/**
	 * Leaves context and database null, so parseBook and parseBookList, which read the Store,
	 * cannot be used on such an instance.
	 */
	public ResponseParser() {
		super();
	}
	
	public ResponseParser(Context context) {
		this.context = context;
		StoreManager manager = StoreManager.getInstance(context);
		database = manager.getStore();
	}

	/**
	 * Used for a record whose offlineId is "0": the current time in milliseconds as decimal text.
	 * Two records parsed in the same millisecond get the same id.
	 */
	private String generateOfflineId() {
		return System.currentTimeMillis() + "";
	}
	/**
	 * The three lists are always applied in the order insert, update, delete. An empty list is
	 * passed through as-is, and it is up to the repository to treat it as a no-op. The inserts of
	 * an offline reply are this device's records (offline id = selectionId) with the server ids
	 * they got: markAllDeleted merges each into its row.
	 */
	private void applyChanges(BookstoreRepository repository){
		// Inserts go to markAllDeleted, updates go to updateBookmarks, and the delete list goes to
		// insertBookmarks. The method names are the repository's own.
		repository.markAllDeleted(insertRecords);
		repository.updateBookmarks(updateRecords);
		repository.insertBookmarks(deleteRecords);
	}
	/**
	 * Runs on the non-offline annotation path after bulkInsert. Each inserted record is passed
	 * again to updateAnnotationStatus with its own timeSpent, which is the annotation's kind code.
	 * When that returns a record, its bookId becomes "dt" plus its start page and it is inserted
	 * as a bookmark; for example, startPage 42 gives bookId "dt42". A null list is skipped.
	 */
	private void saveRecords(BookstoreRepository repository,
			List<ReadingRecord> records) {
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				ReadingRecord record = records.get(i);
				ReadingRecord updated = repository.updateAnnotationStatus(record,record.getTimeSpent());
				if (updated != null) {
					final String sequenceId = "dt" + updated.getStartPage();
					updated.setBookId(sequenceId);
					repository.insertBookmark(updated);
				}
			}
		}
	}
	/**
	 * Used by the highlight path. saveDb true routes the inserts to markAllDeleted through
	 * applyChanges, and false routes them to bulkInsert. Updates and the delete list take the same
	 * calls either way.
	 */
	private void applyChangesSaving(BookstoreRepository repository,boolean saveDb){
		if(saveDb){
			applyChanges(repository);
		} else {
			repository.bulkInsert(insertRecords);
			repository.updateBookmarks(updateRecords);
			repository.insertBookmarks(deleteRecords);
		}
	}
	/**
	 * Sync reply for sticky notes. Success needs s equal to 1, an e field that reads as "null" (a
	 * JSON null or the text "null"; a missing e reads as empty and fails), and a data object. The
	 * result is true whenever these checks pass, even for a PDF reply without data.result, where
	 * nothing is applied.
	 */
	public boolean parseNotesJsonResponse(String response, boolean isPdf,
			BookstoreRepository repository, boolean isClientBook) throws JSONException {
		boolean result = false;
		JSONObject resultObj = new JSONObject(response);
		int status = resultObj.optInt("s");
		String errorCode = resultObj.optString("e");
		// A missing timeStamp gives the fallback text, and the optLong below then gives -37, so
		// the stored token becomes "-37". A numeric timeStamp is already turned into text by
		// optString, so this branch only runs when the key is missing.
		String timeStamp = resultObj.optString("timeStamp",
				"Null value in Server Response");
		if (timeStamp.equals("Null value in Server Response")) {
			try {
				timeStamp = Long.toString(resultObj.optLong(
						"timeStamp", -37L));
			} catch (Exception e) {
			}
		}

		Log.d("PDFSync", "epubselectionlistner : parseHighlightsJsonResponse: response = " + resultObj + "status =  " + status + " errorCode = " + errorCode + " timeStamp = "+ timeStamp);
		
		if (status == 1
				&& errorCode.equals("null")
				&& resultObj.opt("data") instanceof JSONObject) {
			JSONObject childObject = resultObj
					.optJSONObject("data");
			if (!isPdf) {
				parseStickyNoteRecords(childObject, isPdf, repository,isClientBook);
			} else {

				JSONObject jsonObjetc = childObject
						.optJSONObject("result");
				if (jsonObjetc != null) {
					parseStickyNoteRecords(jsonObjetc, isPdf, repository,isClientBook);
				} else { 
					Log.d("NewMethod", "parsePdfNotesJsonResponse result is null");
				}
			}
			// Saved only on success. The notes and annotation paths write highlightToken, while
			// the bookmark and highlight paths write token.
			BookstoreConfig.highlightToken = timeStamp;
			
			result = true;

		}

		Log.d("PDFSync", "epubselectionlistner : parseHighlightsJsonResponse: result = " + result);
		return result;
	}
	
	/**
	 * Sync reply for bookmarks, checked like parseNotesJsonResponse. When data is not an object,
	 * the result stays false and the token is left untouched.
	 */
	public boolean parseBookmarkJsonResponse(String response, boolean isPdf,
			BookstoreRepository repository, boolean isClientBook) throws JSONException {
		boolean result = false;
		JSONObject resultObj = new JSONObject(response);
		int status = resultObj.optInt("s");
		String errorCode = resultObj.optString("e");
		String timeStamp = resultObj.optString("timeStamp",
				"Null value in Server Response");
		if (timeStamp.equals("Null value in Server Response")) {
			try {
				timeStamp = Long.toString(resultObj.optLong(
						"timeStamp", -37L));
			} catch (Exception e) {
			}
		}

		Log.d("PDFSync","Epubselectionparser boomarks : response = " + resultObj + " status = " + status + " errorCode = "+ errorCode + " timeStamp = " + timeStamp);
		Log.d("PDFBOSync", "PdfparseBookmarkJsonResponse : status = " + status + " errorCode = " + errorCode);

		if (status == 1
				&& errorCode.equals("null")) {
			Log.d("PDFBOSync", "PdfparseBookmarkJsonResponse : status = 1");
			if (resultObj.opt("data") instanceof JSONObject) {
				JSONObject childObject = resultObj.optJSONObject("data");
				if (!isPdf) {
					parseBookmarkRecords(childObject, isPdf, repository,isClientBook);
				} else {

					// PDF replies nest the records one level deeper, under data.result.
					JSONObject jsonObjetc = childObject
							.optJSONObject("result");
					if (jsonObjetc != null) {
						parseBookmarkRecords(jsonObjetc, isPdf, repository,isClientBook);
					} else {
						Log.d("PDFSYNC", "parsePdfBookmarkJsonResponse result is null");
					}
				}
				BookstoreConfig.token = timeStamp;
				result = true;
			}
		}

		Log.d("PDFSync", "Epubselectionparser bookmarks : not null errorcode : result = " + result);
		return result;
	}

	/**
	 * Rebuilds the three change lists. insertRecord, when present, must be an array. updateRecord
	 * and deleteRecord may also be JSON null, which optString renders as "null" and which skips
	 * that list. A JSONException in any element aborts before anything is applied. Otherwise the
	 * lists go through applyBookmarkChangesIf keyed on isPdf.
	 */
	private void parseBookmarkRecords(JSONObject jsonObject, boolean isPdf,
			BookstoreRepository repository, boolean isClientBook) throws JSONException {
		insertRecords = new ArrayList<ReadingRecord>();
		deleteRecords = new ArrayList<ReadingRecord>();
		updateRecords = new ArrayList<ReadingRecord>();

		boolean is_insert = jsonObject.has("insertRecord");
		boolean is_update = jsonObject.has("updateRecord");
		boolean is_delete = jsonObject.has("deleteRecord");
		Log.d("PDFSync", "Epubselectionparser : bookmarks:  what is it  = " + is_insert + is_update + is_delete);
		if (is_insert) {
			JSONArray insertArray = jsonObject
					.getJSONArray("insertRecord");
			int length = insertArray.length();
			for (int i = 0; i < length; i++) {

				JSONObject object = insertArray.getJSONObject(i);
				ReadingRecord record = parseBookmarkRecord(object, isPdf,
						isClientBook);
				insertRecords.add(record);
			}
		}

		if (is_update) {
			String updateString = jsonObject
					.optString("updateRecord");
			if (!updateString.equals("null")) {
				JSONArray updateArray = jsonObject
						.getJSONArray("updateRecord");
				int length = updateArray.length();
				for (int i = 0; i < length; i++) {

					JSONObject object = updateArray.getJSONObject(i);
					ReadingRecord record = parseBookmarkRecord(object, isPdf, isClientBook);
					updateRecords.add(record);
				}
			}
		}
		if (is_delete) {
			String deleteString = jsonObject
					.optString("deleteRecord");
			if (!deleteString.equals("null")) {
				JSONArray deleteArray = jsonObject
						.getJSONArray("deleteRecord");
				int length = deleteArray.length();
				for (int i = 0; i < length; i++) {

					JSONObject object = deleteArray.getJSONObject(i);
					ReadingRecord record = parseBookmarkRecord(object, isPdf, isClientBook);
					deleteRecords.add(record);
				}
			}
		}
		applyBookmarkChangesIf(repository, isPdf);
	}

	/**
	 * Maps one bookmark onto ReadingRecord fields. The server id goes to lastPage, the offline id
	 * to contentUri, selectionTitle to language (and to title for PDF), damsId to author,
	 * createdDate to isbn, and the page number to progress, bookId and title. Missing text fields
	 * read as the fallback text and are tested against it.
	 */
	private ReadingRecord parseBookmarkRecord(JSONObject rcd, boolean isPdf, boolean isClientBook) {
		String noTitle = null;
		ReadingRecord record = new ReadingRecord();

		String serverId = rcd.optString("serverId",
				"Null value in Server Response");
		// A missing serverId ends as 0: optInt gives -37, which is mapped to 0.
		if (!serverId.equals("Null value in Server Response")) {
			record.setLastPage(Integer.parseInt(serverId));
		} else {
			int serverIntId = rcd.optInt("serverId", -37);
			if (serverIntId == -37) {
				serverIntId = 0;
			}
			record.setLastPage(serverIntId);
		}
		String offlineId = rcd.optString(
				"offlineId", "Null value in Server Response");
		// An offlineId of "0" gets a fresh time-based id, and any other value is kept as it is.
		if (offlineId == null || offlineId.equals("0") || offlineId == "0") {
			record.setContentUri(generateOfflineId());
		} else {
			record.setContentUri(offlineId);
		}

		String createdDate = rcd.optString(
				"createdDate", "Null value in Server Response");
		String damsId = rcd.optString("damsId",
				"Null value in Server Response");
		String srcDocument = rcd.optString("selectionTitle",
				"Null value in Server Response");
		String bookmarkPageNumber = rcd.optString(
				"bookmarkPageNumber", "Null value in Server Response");

		record.setPageTotal(1);
		record.setBookmarked(true);
		// A missing selectionTitle leaves language null. For PDF books the title is set as well,
		// and a page number below may replace it.
		record.setLanguage((srcDocument.equals("Null value in Server Response")) ? null
				: srcDocument);
		if (!srcDocument.equals("Null value in Server Response") && isPdf) {
			record.setTitle(!srcDocument.equals("Null value in Server Response") ? srcDocument
					: noTitle);
		}
		// Client books get "_8" appended to damsId, so "D1" becomes "D1_8". Highlights and
		// annotations append "_7" instead.
		if (isClientBook) {
			record.setAuthor(damsId + "_" + 8);
		} else {
			record.setAuthor(damsId);
		}
		// timeSpent carries a kind code. Bookmarks and highlights get 3, sticky notes get 2, and
		// annotations take theirs from the type field.
		record.setTimeSpent(3);

		// Non-PDF dates are stored as epoch-millisecond text through parseDateToMillis, and PDF
		// dates are kept as sent.
		if (!isPdf) {
			record.setIsbn(parseDateToMillis(createdDate));
		} else {
			record.setIsbn(createdDate);
		}

		// For PDF books a sent offlineId replaces the generated id, even when it is "0".
		if (!offlineId.equals("Null value in Server Response") && isPdf) {
			record.setContentUri(offlineId);
		}

		// A numeric page such as "12" sets progress to 12.0 and both bookId and title to "12".
		// Non-numeric text only sets progress to 0.
		if (!bookmarkPageNumber.equals("Null value in Server Response")) {
			try {
				record.setProgress(Float.parseFloat(bookmarkPageNumber));
				record.setBookId(bookmarkPageNumber);
				record.setTitle(bookmarkPageNumber);
			} catch (NumberFormatException e) {
				record.setProgress(Float.parseFloat(String.valueOf(0.0f)));
			}
		}

		return record;
	}

	private void logResponse(String response) {
	}

	/**
	 * status is read from "status", or from "s" when that key is absent; if neither is present,
	 * the JSONException is rethrown as BookstoreException. Below 1 means bad credentials and 2
	 * means the device limit. Any other value goes on to read data.id and data.accountstatus.
	 */
	public UserInfo parseLoginResponse(String response)
			throws BookstoreException {
		try {
			logResponse("AuthSettings Response :-" + response);
			JSONObject obj = new JSONObject(response);
			int status = 0;
			if (obj.has("status")) {
				status = obj.getInt("status");
			} else {
				status = obj.getInt("s");
			}

			String timeStamp = null;
			if (obj.has("timeStamp")) {
				timeStamp = obj.getString("timeStamp");
			}
			if (status < 1) {
				throw new BookstoreException("Invalid user credentials");
			} else if (status == 2) {
				throw new BookstoreException("Maximum device limit exceeded !");
			}
			JSONObject childObject = obj.getJSONObject("data");
			UserInfo userInfo = new UserInfo();
			userInfo.setUId(childObject.getString("id"));
			userInfo.setDisplayName(childObject
					.getString("accountstatus"));
			// The reply's timeStamp is carried in the email field, and is null when absent.
			userInfo.setEmail(timeStamp);
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e);
		}

	}
	/**
	 * Reads data.uid. An s below 1 throws with the reply's e text as the message.
	 */
	public UserInfo parseUserIdResponse(String response)
			throws BookstoreException {
		try {
			logResponse("AuthSettings Response :-" + response);
			JSONObject obj = new JSONObject(response);
			int status = obj.getInt("s");

			if (status < 1) {
				throw new BookstoreException(
						obj.getString("e"));
			}

			JSONObject childObject = obj
					.getJSONObject("data");
			UserInfo userInfo = new UserInfo();
			userInfo.setUId(childObject.getString("uid"));
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e);
		}

	}

	/**
	 * Returns true for any s above 0 and throws otherwise, so it never returns false.
	 */
	public boolean parseSignOutResponse(String response)
			throws BookstoreException {
		try {
			JSONObject obj = new JSONObject(response);
			int status = obj.getInt("s");

			if (status > 0) {
				return true;
			} else {
				throw new BookstoreException("Signout Failed");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e);
		}

	}

	/**
	 * The reply's timeStamp becomes the group name. Entries are built only when data.totalCount is
	 * a number above 0, and then every element of data.catalogue is added, whatever that array's
	 * length.
	 */
	public ResourceGroup parseCatalogue(String response) throws JSONException {
		ResourceGroup generalResources = new ResourceGroup();
		JSONObject rootObject = new JSONObject(response);

		if (rootObject.has("timeStamp")) {
			generalResources.setName(rootObject
					.getString("timeStamp"));
		}
		if (rootObject.has("data")) {
			JSONObject dataObject = rootObject
					.getJSONObject("data");
			int count = 0;

			String countText = dataObject
					.getString("totalCount");
			// A totalCount sent as JSON null reads as "null" (matched in any case) and leaves
			// count at 0. getString itself throws when the key is missing.
			if (countText != null & !"null".equalsIgnoreCase(countText)) {
				count = dataObject.getInt("totalCount");
			}
			generalResources.setCount(count);

			if (count > 0) {

				JSONArray entriesArray = dataObject.getJSONArray("catalogue");
				int length = entriesArray.length();

				for (int i = 0; i < length; i++) {
					JSONObject object = entriesArray.getJSONObject(i);
					// Catalogue entries are filled by reflection from the Column annotations on
					// Book.
					Book book = parseBookByAnnotations(object, true);
					generalResources.getEntries().add(book);
				}
			}
		}

		return generalResources;
	}

	/**
	 * Builds a LocalBook for the book list and records the book's format in the Store through a
	 * parallel Book. bid, bookname, sortTitleName, mediumImageURL, thumbImageURL and desc are
	 * required and throw JSONException when missing. published_date, bookFormat, additionalInfo,
	 * rating and categories are optional, and errors in them are swallowed.
	 */
	private LocalBook parseBook(JSONObject bookResource, boolean fromclienttag)
			throws JSONException {
		if (bookResource == null)
			return null;

		LocalBook localBook = new LocalBook();
		Book book = new Book();
		
		String bid = bookResource
				.getString("bid");
		String bookname = bookResource.getString("bookname");
		String sortTitleName = bookResource.getString("sortTitleName");
		String mediumImageUrl = bookResource.getString("mediumImageURL");
		String thumbnailImageUrl = bookResource.getString("thumbImageURL");
		
		book.setBookId(bid);
		book.setBookName(bookname);
		book.setSortTitleName(sortTitleName);
		book.setMediumImageUrl(mediumImageUrl);
		book.setThumbImageUrl(thumbnailImageUrl);
		

		localBook.setBookName(bookResource
				.getString("bookname"));
		localBook.setBookId(bookResource
				.getString("bid"));
		localBook.setDisplayTitle(bookResource
				.getString("bookname"));
		localBook.setBookId(bookResource
				.getString("bid"));

		// The Store's server.url value is copied into mimeType when it is set.
		String serverUrl = database.getBookTitle("server.url");
		if (serverUrl != null) {
			localBook.setMimeType(serverUrl);
		}

		try {
			String publishDateText = bookResource
					.getString("published_date");

			// For unparseable dates, reformatDate returns null, so the published date becomes
			// null.
			String formattedPublishtedDate = reformatDate(publishDateText);
			localBook.setPublishedDate(formattedPublishtedDate);
		} catch (Exception e) {
		}

		try {
			// Format 13 is stored as 7 in both the local book and the Store, and other formats are
			// stored as sent. A missing bookFormat is only logged and leaves bookVersion unset,
			// which parseBookList turns into 7.
			if (bookResource.getInt("bookFormat") == 13) {
				localBook.setBookVersion(7);
				Log.i("JSONParser", "setFormat------");
				book.setFormat(7);
				database.setBookDetails(85, 7, false, bid, book);
			} else {
				localBook.setBookVersion(bookResource
						.getInt("bookFormat"));
				int format = bookResource
						.getInt("bookFormat");
				book.setFormat(format);
				Log.i("JSONParser", "setFormat------");
				database.setBookDetails(85, format, false, bid, book);
			}

		} catch (Exception e) {
			Log.i("JSONParser", "Exception------ : " + e.getMessage());
		}
		localBook.setSortTitleName(bookResource
				.getString("sortTitleName"));

		localBook.setMediumImageUrl(bookResource
				.getString("mediumImageURL"));

		localBook.setThumbImageUrl(bookResource
				.getString("thumbImageURL"));

		localBook
				.setDescription(
						bookResource
								.getString("desc"));

		try {
			JSONArray additionInfoArray = bookResource
					.getJSONArray("additionalInfo");
			for (int i = 0; i < additionInfoArray.length(); i++) {
				JSONObject additionalInfoObject = additionInfoArray
						.getJSONObject(i);

				// Each key holds an array joined with commas, so ["A","B"] gives "A,B" and an
				// empty array gives null. A non-array value throws, which ends the whole
				// additionalInfo loop but keeps the keys already added.
				Iterator iterator = additionalInfoObject.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					JSONArray arrayValues = additionalInfoObject
							.getJSONArray(key);
					int length22 = arrayValues.length();
					String values = null;
					for (int index = 0; index < length22; index++) {

						if (values != null)
							values = values + ",";
						values = (values != null ? values : "") + arrayValues.getString(index);
					}
					localBook.addAdditionalInfo(key, values);
				}
				// Authors are also collected one per line, each followed by a newline, under the
				// key Authors; ["A","B"] gives "A\nB\n".
				if (additionalInfoObject.has("By (author)")) {
					JSONArray authorArray = additionalInfoObject
							.getJSONArray("By (author)");
					String authorLst = "";
					for (int j = 0; j < authorArray.length(); j++) {
						authorLst = authorLst + authorArray.getString(j)
								+ "\n";
					}
					localBook.getAdditionalInfo().put("Authors", authorLst);
				}

			}
		} catch (JSONException e) {
		}

		try {
			int ratingJSON = bookResource.getInt("rating");
			// The rating is stored as the ttl.
			localBook.setTtl(ratingJSON);
		} catch (JSONException e) {
		}

		try {
			// Categories are kept as the JSON array's text.
			String categoriesJSON = bookResource.getJSONArray("categories")
					.toString();
			localBook.setCategories(categoriesJSON);
		} catch (JSONException e) {
		}
		return localBook;
	}

	/**
	 * Converts the catalogue date text to the local format using the two patterns below.
	 * Unparseable text is logged and gives null.
	 */
	public String reformatDate(String publishDateText) {
		// SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
		// failing; a month of 13 becomes January of the following year.
		SimpleDateFormat bookFormt = new SimpleDateFormat(
				"MM/dd/yyyy");

		SimpleDateFormat newFormat = new SimpleDateFormat(
				"yyyy-MM-dd");

		Date convertedDate = null;
		try {
			convertedDate = bookFormt.parse(publishDateText);
		} catch (ParseException ex) {
			ex.printStackTrace();
			return null;
		}

		String formattedDate = newFormat.format(convertedDate);
		return formattedDate;
	}

	/**
	 * The timestamp becomes the section title. When "data" is not an array the section is returned
	 * empty. A missing "data" throws. Every listed book keeps the server's format (parseBook
	 * records it as the book version; 7 when none is sent) and, being owned, arrives not
	 * downloaded (status 7).
	 */
	public TocSection parseBookList(String response) throws JSONException {
		TocSection section = new TocSection();
		JSONObject rootObject = new JSONObject(response);
		if (rootObject.has("timeStamp")) {
			section.setTitle(rootObject
					.getString("timeStamp"));
		}
		Object dataObject = rootObject.get("data");

		if (dataObject instanceof JSONArray) {
			JSONArray entriesArray = rootObject
					.getJSONArray("data");
			if(entriesArray != null) {
				int length = entriesArray.length();

				for (int i = 0; i < length; i++) {
					JSONObject entryObject = entriesArray.getJSONObject(i);
					// A book missing a required field throws, which ends the whole list.
					LocalBook localBook = parseBook(entryObject, false);
					localBook.setFormat(localBook.getBookVersion() != null ? localBook.getBookVersion() : 7);
					localBook.setPageCount(7);
					section.getItems().add(localBook);
				}
				return section;
			}

		}
		return section;
	}

	/**
	 * Skips categories named Collection, in any case. s, timeStamp and data are required, and a
	 * missing field in any category throws.
	 */
	public ChapterList parseCategories(String response) throws JSONException {

		JSONObject rootObject = new JSONObject(response);
		int status = rootObject.getInt("s");
		int count = 0;
		String timeStamp = rootObject
				.getString("timeStamp");
		JSONArray dataArray = rootObject.getJSONArray("data");
		if (dataArray != null)
			count = dataArray.length();
		ChapterList availableSubscriptionList = new ChapterList();

		for (int i = 0; i < count; i++) {
			JSONObject curretObject = dataArray.getJSONObject(i);
			String catName = curretObject.getString("categoryName");
			if(catName.equalsIgnoreCase("Collection")) {
				continue;
			} else {
				Entry resource = parseCategory(curretObject);
				availableSubscriptionList.getChapters().add(resource);
			}
			
		}
		return availableSubscriptionList;
	}

	/**
	 * cid, categoryName and parentCategoryId are all required.
	 */
	public Entry parseCategory(JSONObject curretObject) throws JSONException {
		String cid = curretObject.getString("cid");
		String title = curretObject.getString("categoryName");
		String parentCategoryId = curretObject.getString("parentCategoryId");

		Entry entry = new Entry(cid, title, parentCategoryId);
		return entry;
	}

	/**
	 * Creates a Book and sets each field declared on Book itself whose Column name is a key in the
	 * JSON, according to the column type. Type 1 is an int, where a non-integer gives 0. Type 2 is
	 * a double, where a non-number throws JSONException. Type 0 is a string, and published_date
	 * goes through reformatDate. Type 3 is an array of objects merged into additional info. Fields
	 * without a key keep their defaults, and reflection failures are printed.
	 */
	public Book parseBookByAnnotations(JSONObject object, boolean fromclient) throws JSONException {
		if (object == null) {
			return null;
		}
		Book book = null;
		try {
			book = (Book) Book.class.newInstance();
			Field[] field = Book.class.getDeclaredFields();
			for (Field annotationField : field) {
				final Annotation[] annotations = annotationField.getAnnotations();
				// setAccessible lets private fields be written.
				annotationField.setAccessible(true);
				for (Annotation annotation : annotations) {
					if (annotation instanceof Column) {
						final Column column = (Column) annotation;
						String columnName  = column.name();
						if (object.has(columnName)) {
							if (column.type() == 1) {
								int columnValue = 0;
								try {
									columnValue = object.getInt(columnName);
								} catch (Exception e) {
								}
								annotationField.setInt(book, columnValue);
							} else if (column.type() == 2) {
								double columnValue = object.getDouble(columnName);
								annotationField.setDouble(book, columnValue);
							} else if (column.type() == 0) {
								if (columnName.equalsIgnoreCase("published_date")) {
									final String publishDate = object.getString(columnName);
									final String reformat = reformatDate(publishDate);
									annotationField.set(book, reformat);

								} else {
									String columnValue = object.getString(columnName);
									annotationField.set(book, columnValue);
								}

							} else if (column.type() == 3) {
								// Each object's keys hold arrays that are joined with commas, as
								// in parseBook; an empty array gives null.
								JSONArray additionalArray = object.getJSONArray(columnName);
								for (int j = 0; j < additionalArray.length(); j++) {
									JSONObject additionalObject = additionalArray.getJSONObject(j);
									Iterator iterator = additionalObject.keys();
									while (iterator.hasNext()) {
										String key = (String) iterator.next();
										JSONArray arrayValues = additionalObject.getJSONArray(key);
										String values = null;
										int length22 = arrayValues.length();
										for (int index = 0; index < length22; index++) {
											if (values != null) {
												values = values + ",";
											}
											values = (values != null ? values : "") + arrayValues.getString(index);
										}
										book.addAdditionalInfo(key, values);
									}
								}
							}
						}

					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return book;
	}

	/**
	 * When bk is present and is not "null", stores it as the book's metadata JSON and calls
	 * purgeLocalBook on the given Store, whatever the status. Returns the data text when s is
	 * above 0, otherwise null. A missing s throws.
	 */
	public String parseDataWithBookKey(String response, Store database, LocalBook book) throws JSONException {
		String dataContent = null;

		JSONObject rootObject = new JSONObject(response);
		int status = rootObject.getInt("s");

		if (rootObject.has("bk")) {
			String bookKey = rootObject.getString("bk");
			if (bookKey != null) {
				if (!bookKey.equals("null")) {
					book.setMetadataJson(bookKey);
					database.purgeLocalBook(book);
				}
			}
		}

		if (status > 0) {
			dataContent = rootObject
					.getString("data");
		}

		return dataContent;

	}

	/**
	 * Annotation sync reply. Unlike the notes and bookmark replies, it reads status and errorCode
	 * instead of s and e, and a missing errorCode reads as empty and fails. On success the records
	 * are applied and highlightToken is set; otherwise it returns false and changes nothing.
	 */
	public boolean parseAnnotationsResponse(String response, boolean isAllAnnotations,
			BookstoreRepository repository, boolean isClientBook) throws JSONException {
		boolean success = true;

		JSONObject rootObject = new JSONObject(response);
		int status = rootObject.optInt("status");

		String error_code = rootObject
				.optString("errorCode");

		String timeStamp = rootObject.optString("timeStamp",
				"Null value in Server Response");
		if (timeStamp.equals("Null value in Server Response")) {
			try {
				timeStamp = Long.toString(rootObject.optLong(
						"timeStamp", -37L));
			} catch (Exception e) {
			}
		}
		if (status == 1
				&& error_code.equals("null")
				&& rootObject.opt("data") instanceof JSONObject) {
			JSONObject dataObject = rootObject
					.optJSONObject("data");
			parseAnnotationRecords(dataObject, isAllAnnotations, repository, isClientBook);
			BookstoreConfig.highlightToken = timeStamp;
		} else {
			success = false;
		}

		return success;
	}

	
	/**
	 * Builds the lists the same way as parseBookmarkRecords, decoding elements with
	 * parseHighlightRecord and applying them through applyChangesSaving keyed on opf.
	 */
	private void parseHighlightRecords(JSONObject jsonObject, boolean opf,
			BookstoreRepository repository, boolean android) throws JSONException {
		insertRecords = new ArrayList<ReadingRecord>();
		deleteRecords = new ArrayList<ReadingRecord>();
		updateRecords = new ArrayList<ReadingRecord>();

		boolean is_insert = jsonObject
				.has("insertRecord");
		boolean is_update = jsonObject.has("updateRecord");
		boolean is_delete = jsonObject.has("deleteRecord");
		if (is_insert) {
			JSONArray insertArray = jsonObject
					.getJSONArray("insertRecord");
			int length = insertArray.length();
			for (int i = 0; i < length; i++) {

				JSONObject object = insertArray.getJSONObject(i);
				ReadingRecord record = parseHighlightRecord(object, opf,
						android);
				insertRecords.add(record);
			}
		}

		if (is_update) {
			String updateString = jsonObject
					.optString("updateRecord");
			if (!updateString.equals("null")) {
				JSONArray updateArray = jsonObject
						.getJSONArray("updateRecord");
				int length = updateArray.length();
				for (int i = 0; i < length; i++) {

					JSONObject object = updateArray.getJSONObject(i);
					ReadingRecord record = parseHighlightRecord(object, opf,
							android);
					updateRecords.add(record);
				}
			}
		}

		if (is_delete) {
			String deleteString = jsonObject
					.optString("deleteRecord");
			if (!deleteString.equals("null")) {
				JSONArray deleteArray = jsonObject
						.getJSONArray("deleteRecord");
				int length = deleteArray.length();
				for (int i = 0; i < length; i++) {

					JSONObject object = deleteArray.getJSONObject(i);
					ReadingRecord record = parseHighlightRecord(object, opf,
							android);
					deleteRecords.add(record);
				}
			}
		}
		applyChangesSaving(repository, opf);
	}

	/**
	 * Unlike a bookmark, a highlight puts actBookmark into fileName, opfId into checksum and
	 * highlightText into coverPath. The offline id is stored only for opf books, as an integer in
	 * startPage.
	 */
	private ReadingRecord parseHighlightRecord(JSONObject record, boolean opf,
			boolean android) {
		String noHighlightText = null;
		ReadingRecord readingRecord = new ReadingRecord();

		String serverId = record.optString("serverId",
				"Null value in Server Response");
		if (!serverId.equals("Null value in Server Response")) {
			readingRecord.setLastPage(Integer.parseInt(serverId));
		} else {
			int serverIntId = record.optInt("serverId", -37);
			if (serverIntId == -37) {
				serverIntId = 0;
			}
			readingRecord.setLastPage(serverIntId);
		}
		String offlineId = record.optString(
				"offlineId", "Null value in Server Response");
		String createdDate = record.optString("createdDate", "Null value in Server Response");
		String highlightValue = record.optString("highlightValue", "Null value in Server Response");
		String highlightText = record.optString("highlightText", "Null value in Server Response");
		String status = record.optString("status", "Null value in Server Response");
		String opfId = record.optString("opfId", "Null value in Server Response");
		String damsId = record.optString("damsId", "Null value in Server Response");
		String srcDocument = record.optString("selectionTitle", "Null value in Server Response");
		String bookMark = record.optString("actBookmark", "Null value in Server Response");

		readingRecord.setFileName(bookMark);
		readingRecord.setPageTotal(1);
		readingRecord.setBookmarked(true);
		readingRecord
				.setLanguage((srcDocument.equals("Null value in Server Response")) ? null
						: srcDocument);
		if (!srcDocument.equals("Null value in Server Response")) {
			if (opf) {
				readingRecord.setTitle((srcDocument
						.equals("Null value in Server Response")) ? null
						: srcDocument);
			}
		}
		readingRecord.setChecksum(opfId);
		// Android books get "_7" appended to damsId.
		if (android) {
			readingRecord.setAuthor(damsId + "_" + 7);
		} else {
			readingRecord.setAuthor(damsId);
		}

		readingRecord.setTimeSpent(3);
		if (!opf) {
			readingRecord.setIsbn(parseDateToMillis(createdDate));
		} else {
			readingRecord.setIsbn(createdDate);
		}

		readingRecord
				.setCoverPath(!highlightText
						.equals("Null value in Server Response") ? highlightText
						: noHighlightText);

		if (!offlineId.equals("Null value in Server Response") && opf) {
			// A non-numeric offline id throws NumberFormatException out of the whole parse.
			readingRecord.setStartPage(Integer.parseInt(offlineId));
		}
		return readingRecord;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds as
	 * text. Text that fails to parse, including a missing date's fallback text, gives the current
	 * time instead.
	 */
	private String parseDateToMillis(String dateText) {
		SimpleDateFormat dateForm = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = dateForm.parse(dateText);
		} catch (ParseException e) {
			date = new Date();
			e.printStackTrace();
		}
		return date.getTime() + "";
	}

	/**
	 * Highlight sync reply, checked like parseAnnotationsResponse. On success it writes token
	 * rather than highlightToken.
	 */
	public boolean parseHighlightsResponse(String response, boolean opf,
			BookstoreRepository repository, boolean isAndroid)
			throws JSONException {

		boolean success = true;

		JSONObject rootObject = new JSONObject(response);
		int status = rootObject.optInt("status");

		String error_code = rootObject
				.optString("errorCode");

		String timeStamp = rootObject.optString("timeStamp",
				"Null value in Server Response");
		if (timeStamp.equals("Null value in Server Response")) {
			try {
				timeStamp = Long.toString(rootObject.optLong(
						"timeStamp", -37L));
			} catch (Exception e) {
			}
		}
		if (status == 1
				&& error_code.equals("null")
				&& rootObject.opt("data") instanceof JSONObject) {
			JSONObject dataObject = rootObject
					.optJSONObject("data");
			parseHighlightRecords(dataObject, opf, repository, isAndroid);
			BookstoreConfig.token = timeStamp;
		} else {
			success = false;
		}

		return success;
	}

	/**
	 * Builds the lists the same way, decoding each element with parseAnnotationRecord and applying
	 * them through applyChangeListsSaving keyed on isAllAnnotations.
	 */
	public void parseAnnotationRecords(JSONObject rootObject,
			boolean isAllAnnotations, BookstoreRepository repository, boolean isClientBook)
			throws JSONException {
		insertRecords = new ArrayList<ReadingRecord>();
		deleteRecords = new ArrayList<ReadingRecord>();
		updateRecords = new ArrayList<ReadingRecord>();

		boolean is_insert = rootObject
				.has("insertRecord");
		boolean is_update = rootObject
				.has("updateRecord");
		boolean is_delete = rootObject
				.has("deleteRecord");
		if (is_insert) {
			JSONArray array = rootObject
					.getJSONArray("insertRecord");
			int length = array.length();
			for (int i = 0; i < length; i++) {

				JSONObject object = array.getJSONObject(i);
				ReadingRecord highlight = parseAnnotationRecord(object,
						isAllAnnotations, isClientBook);
				insertRecords.add(highlight);
			}
		}

		if (is_update) {
			String updateString = rootObject
					.optString("updateRecord");
			if (!updateString.equals("null")) {
				JSONArray updateArray = rootObject
						.getJSONArray("updateRecord");

				int length = updateArray.length();
				for (int i = 0; i < length; i++) {

					JSONObject childObject = updateArray.getJSONObject(i);
					ReadingRecord highlight = parseAnnotationRecord(
							childObject, isAllAnnotations, isClientBook);
					updateRecords.add(highlight);
				
				}
			}
		}
		if (is_delete) {
			String delteString = rootObject
					.optString("deleteRecord");
			if (!delteString.equals("null")) {
				JSONArray deleteArray = rootObject
						.getJSONArray("deleteRecord");

				int length = deleteArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject childObject = deleteArray.getJSONObject(i);
					ReadingRecord highlight = parseAnnotationRecord(
							childObject, isAllAnnotations, isClientBook);
					deleteRecords.add(highlight);
				}
			}
		}
		
		applyChangeListsSaving(repository, isAllAnnotations);
	}

	/**
	 * Decodes one annotation. highlightValue goes to fileName, the colorCode field (whose key
	 * comes from BookstoreConfig) to note, type to timeSpent, highlightText to coverPath and
	 * noteText to deviceId. Each missing value becomes null.
	 */
	public ReadingRecord parseAnnotationRecord(JSONObject record,
			boolean isAllAnnotations, boolean isClient) {
		ReadingRecord highlight = new ReadingRecord();
		String serverId = record.optString("serverId",
				"Null value in Server Response");
		if (!serverId.equals("Null value in Server Response")) {
			highlight.setLastPage(Integer.parseInt(serverId));
		} else {
			int serverIntId = record.optInt("serverId", -37);
			if (serverIntId == -37) {
				serverIntId = 0;
			}
			highlight.setLastPage(serverIntId);
		}
		String offlineId = record.optString(
				"offlineId", "Null value in Server Response");
		String createdDate = record.optString(
				"createdDate", "Null value in Server Response");
		String hightLightValue = record.optString(
				"highlightValue", "Null value in Server Response");
		String highLightText = record.optString("highlightText",
				"Null value in Server Response");
		String highlightStatus = record.optString(
				"status", "Null value in Server Response");
		String opfId = record.optString("opfId",
				"Null value in Server Response");
		String damsId = record.optString("damsId",
				"Null value in Server Response");
		String documentSrc = record.optString("selectionTitle",
				"Null value in Server Response");
		String bookMark = record.optString("actBookmark",
				"Null value in Server Response");

		String colorCode = record.optString(BookstoreConfig.colorCode,
				"Null value in Server Response");
		String note_type = record.optString("type",
				"Null value in Server Response");
		String noteText = record.optString("noteText",
				"Null value in Server Response");

		// A later setFileName call replaces this with highlightValue, so actBookmark does not
		// survive in the returned record.
		highlight.setFileName(bookMark);
		highlight.setPageTotal(1);
		highlight.setBookmarked(true);
		highlight
				.setLanguage((documentSrc.equals("Null value in Server Response")) ? null
						: documentSrc);
		highlight.setChecksum(opfId);
		if (isClient) {
			highlight.setAuthor(damsId + "_" + 7);
		} else {
			highlight.setAuthor(damsId);
		}

		highlight
				.setNote((colorCode.equals("Null value in Server Response")) ? null
						: colorCode);
		highlight.setFileName((hightLightValue.equals("Null value in Server Response")) ? null
				: hightLightValue);

		// the note type decides how the record is shown: highlight, note or sticky bookmark
		if (!note_type.equals("Null value in Server Response")) {
			// The type is trimmed first, so " N " gives 2.
			if (note_type.trim().equals("H")) {
				highlight.setTimeSpent(1);
			} else if (note_type.trim().equals("N")) {
				highlight.setTimeSpent(2);
			} else if (note_type.trim().equals("SB")) {
				highlight.setTimeSpent(4);
			}  else { 
				highlight.setTimeSpent(0);
			}
		} else {
			highlight.setTimeSpent(0);
		}

		if (!isAllAnnotations) {
			highlight.setIsbn(parseDateToMillis(createdDate));
		} else {
			highlight.setIsbn(createdDate);
		}

		highlight
				.setCoverPath((highLightText.equals("Null value in Server Response")) ? null
						: highLightText);
		if (!offlineId.equals("Null value in Server Response") && isAllAnnotations) {
			// Requires a numeric offline id; other text throws NumberFormatException.
			highlight.setStartPage(Integer.parseInt(offlineId));
		}

		highlight.setDeviceId((noteText.equals("Null value in Server Response"))? null: noteText); 
		
		return highlight;
	}

	/**
	 * Builds the lists the same way, decoding with parseStickyNote and applying them through
	 * applyHighlightChangesIf keyed on isPdf.
	 */
	public void parseStickyNoteRecords(JSONObject jsonObject, boolean isPdf,
			BookstoreRepository repository, boolean isClientBook) throws JSONException {
		insertRecords = new ArrayList<ReadingRecord>();
		deleteRecords = new ArrayList<ReadingRecord>();
		updateRecords = new ArrayList<ReadingRecord>();

		boolean is_insert = jsonObject.has("insertRecord");
		boolean is_update = jsonObject.has("updateRecord");
		boolean is_delete = jsonObject.has("deleteRecord");
		if (is_insert) {
			JSONArray insertArray = jsonObject
					.getJSONArray("insertRecord");
			int length = insertArray.length();
			for (int i = 0; i < length; i++) {

				JSONObject object = insertArray.getJSONObject(i);
				ReadingRecord record = parseStickyNote(object, isPdf,
						isClientBook);
				insertRecords.add(record);
			}
		}

		if (is_update) {
			String updateString = jsonObject
					.optString("updateRecord");
			if (!updateString.equals("null")) {
				JSONArray updateArray = jsonObject
						.getJSONArray("updateRecord");
				int length = updateArray.length();
				for (int i = 0; i < length; i++) {

					JSONObject object = updateArray.getJSONObject(i);
					ReadingRecord record = parseStickyNote(object, isPdf, isClientBook);
					updateRecords.add(record);
				}
			}
		}
		if (is_delete) {
			String deleteString = jsonObject
					.optString("deleteRecord");
			if (!deleteString.equals("null")) {
				JSONArray deleteArray = jsonObject
						.getJSONArray("deleteRecord");
				int length = deleteArray.length();
				for (int i = 0; i < length; i++) {

					JSONObject object = deleteArray.getJSONObject(i);
					ReadingRecord record = parseStickyNote(object, isPdf, isClientBook);
					deleteRecords.add(record);
				}
			}
		}
		applyHighlightChangesIf(repository, isPdf);
	}

	/**
	 * Decodes one sticky note: kind code 2, a position string in fileName, noteDescription in
	 * coverPath, and offline id and page number handled as in parseBookmarkRecord.
	 */
	public ReadingRecord parseStickyNote(JSONObject rcd, boolean isPdf, boolean isClientBook) {
		ReadingRecord record = new ReadingRecord();

		String serverId = rcd.optString("serverId",
				"Null value in Server Response");
		if (!serverId.equals("Null value in Server Response")) {
			record.setLastPage(Integer.parseInt(serverId));
		} else {
			int serverIntId = rcd.optInt("serverId", -37);
			if (serverIntId == -37) {
				serverIntId = 0;
			}
			record.setLastPage(serverIntId);
		}
		String offlineId = rcd.optString(
				"offlineId", "Null value in Server Response");
		if (offlineId == null || offlineId.equals("0") || offlineId == "0") {
			record.setContentUri(generateOfflineId());
		} else {
			record.setContentUri(offlineId);
		}

		String createdDate = rcd.optString(
				"createdDate", "Null value in Server Response");
		String damsId = rcd.optString("damsId",
				"Null value in Server Response");
		String srcDocument = rcd.optString("selectionTitle",
				"Null value in Server Response");
		String noteXcoordinate = rcd.optString(
				"noteXcoordinate", "Null value in Server Response");
		String noteYcoordinate = rcd.optString(
				"noteYcoordinate", "Null value in Server Response");
		String notePageWidth = rcd.optString("notePageWidth",
				"Null value in Server Response");
		String noteDescription = rcd.optString(
				"noteDescription", "Null value in Server Response");

		record.setTimeSpent(2);
		// the page size is "width" or "width,height"; a missing height defaults to 200
		String[] dimensions = notePageWidth.split(",");
		// With x 10 and y 20, a notePageWidth of "300" gives "10,20,300,200" and "300, 400" gives
		// "10,20,300,400". Three or more parts leave fileName unset.
		if (dimensions.length == 1) {
			String widthStr = dimensions[0].trim();
			record.setFileName(noteXcoordinate + "," + noteYcoordinate + ","
					+ widthStr + "," + 200);
		} else if (dimensions.length == 2) {
			String widthStr = dimensions[0].trim();
			String heightStr = dimensions[1].trim();
			record.setFileName(noteXcoordinate + "," + noteYcoordinate + ","
					+ widthStr + "," + heightStr);
		}

		String notePageNumber = rcd.optString(
				"notePageNumber", "Null value in Server Response");
		record.setPageTotal(1);
		record.setBookmarked(true);
		record.setLanguage((srcDocument.equals("Null value in Server Response")) ? null
				: srcDocument);
		if (isClientBook) {
			record.setAuthor(damsId + "_" + 8);
		} else {
			record.setAuthor(damsId);
		}
		record.setCoverPath((noteDescription.equals("Null value in Server Response")) ? null
						: noteDescription);
		
		// For PDF books a sent offlineId replaces the generated id, even when it is "0".
		if (!offlineId.equals("Null value in Server Response") && isPdf) {
			record.setContentUri(offlineId);
		}

		if (!isPdf) {
			record.setIsbn(parseDateToMillis(createdDate));
		} else {
			record.setIsbn(createdDate);
		}
		
		if (!notePageNumber.equals("Null value in Server Response")) {
			try {
				record.setProgress(Float.parseFloat(notePageNumber));
				record.setBookId(notePageNumber);
				record.setTitle(notePageNumber);
			} catch (NumberFormatException e) {
				record.setProgress(Float.parseFloat(String.valueOf(0.0f)));
				
			}
		}
		
		
		return record;
	}

	/**
	 * When opf is true, bookmarks are saved as highlights. Otherwise they go in through the
	 * bookmark insert (bulkInsert: insertBookmarks is the repository's delete).
	 */
	private void applyBookmarkChangesIf(BookstoreRepository repository, boolean opf) {
		if (opf) {
			applyHighlightChanges(repository);
		} else {
			repository.bulkInsert(insertRecords);
			repository.updateBookmarks(updateRecords);
			repository.insertBookmarks(deleteRecords);
		}
		
	}
	
	/**
	 * The inserts go in through bulkInsert, which gives a record this device sent (same offline id)
	 * its server id rather than adding it a second time.
	 */
	private void applyHighlightChanges(BookstoreRepository repository) {
		repository.bulkInsert(insertRecords);
		repository.updateBookmarks(updateRecords);
		repository.insertBookmarks(deleteRecords);
	}

	/**
	 * For PDF books the inserts go to bulkInsert, otherwise to deleteBookmarkBatch. Updates and
	 * the delete list take the same calls in both branches.
	 */
	private void applyHighlightChangesIf(BookstoreRepository repository,
			boolean opf) {
		if (opf) {
			applyHighlightChanges(repository);
		} else {
			repository.deleteBookmarkBatch(insertRecords);
			repository.updateBookmarks(updateRecords);
			repository.insertBookmarks(deleteRecords);
		}
	}

	/**
	 * For opf the inserts go to markAllDeleted through applyChangeLists. Otherwise they go to
	 * bulkInsert and then through saveRecords, which may add a bookmark for each one.
	 */
	private void applyChangeListsSaving(BookstoreRepository repository,
			boolean opf) {
		if (opf) {
			applyChangeLists(repository);
		} else {
			repository.bulkInsert(insertRecords);
			saveRecords(repository, insertRecords);
			repository.updateBookmarks(updateRecords);
			repository.insertBookmarks(deleteRecords);
		}
	}

	/** As applyChanges: the offline reply's inserts are this device's records with their server ids. */
	private void applyChangeLists(BookstoreRepository repository) {
		repository.markAllDeleted(insertRecords);
		repository.updateBookmarks(updateRecords);
		repository.insertBookmarks(deleteRecords);
	}

	/**
	 * Returns data.institutionId. It returns null when that key is missing or the reply is not
	 * valid JSON with a data object, and such JSON errors are printed rather than thrown.
	 */
	public String parseInstitutionId(String response) {
		String institutionId = null;
		try {
			JSONObject rootObject = new JSONObject(response);
			JSONObject dataObject = rootObject.getJSONObject("data");
			if (dataObject.has("institutionId")) {
				institutionId = dataObject.getString("institutionId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return institutionId;
	}

}
