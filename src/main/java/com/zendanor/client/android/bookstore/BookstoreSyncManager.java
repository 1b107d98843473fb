package com.zendanor.client.android.bookstore;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.PasswordCipher;
import com.zendanor.android.commons.StringUtils;
import com.zendanor.android.commons.LogConfig;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.callback.StoreCallback;
import com.zendanor.client.android.bookstore.reader.provider.BookmarkManager;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bookstore.response.image.BookstoreSettingsHelper;
import com.zendanor.client.android.bookstore.response.image.ImageDownloadQueue;
import com.zendanor.client.android.bookstore.response.image.ImageDownloadRequest;
import com.zendanor.client.android.bookstore.response.parser.ResourceGroup;
import com.zendanor.client.android.bookstore.response.parser.ResponseParser;
import com.zendanor.client.android.bookstore.response.parser.TocSection;
import com.zendanor.client.android.bsa.data.Store;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.Entry;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.client.account.data.model.UserInfo;
import com.zendanor.client.net.http.request.JsonPostRequest;
import com.zendanor.client.net.http.request.PlatformException;
import com.zendanor.config.EntitlementService;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.b.a.a.crypto.AesEncryptor;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.security.SecurityProvider;
import com.zendanor.security.SecurityProviderFactory;
import com.zendanor.epub.opf2.BookInfo2;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookstoreSyncManager implements BookstoreRepository {

	/**
	 * Handed out by getSyncLock for callers to synchronize on; this class itself only synchronizes
	 * on syncLock and on this.
	 */
	public Object lock = new Object();
	/**
	 * Boxed Boolean read and written through isSyncEnabled and setSyncEnabled, so a null passed in
	 * is stored and returned as null.
	 */
	public Boolean syncEnabled = true;
	/**
	 * Exposed live through getPendingUrls; the concurrent queue lets several threads add and poll
	 * without extra locking.
	 */
	public ConcurrentLinkedQueue<String> pendingUrls = new ConcurrentLinkedQueue<String>();
	/**
	 * Evaluated once when the class loads, from the external storage root at that moment.
	 */
	protected static final String ebooksRootDir = Environment.getExternalStorageDirectory()+ "/ebooks/";
	final static String TAG = BookstoreSyncManager.class.getSimpleName();
	/**
	 * The eight keys below make four pairs: bookmarks and highlights/notes, each for EPUB and PDF,
	 * each in a plain and a "Cp" form. The code always appends "@" before using them with
	 * timeStampStore. Reads pick the Cp form for book ids containing "_", while writes after a
	 * sync pick it when isSupportedBookType is true.
	 */
	public static String onlineHighlightsTimeStampKey = "onlineHilitesSyncTimeStamp";
	public static String onlineBookmarkTimeStampKey = "onlineBookmarkSyncTimeStamp" ;
	public static String onlineHighlightsCpTimeStampKey = "onlineHilitesCpSyncTimeStamp";
	public static String onlineBookmarkCpTimeStampKey = "onlineBookmarkCpSyncTimeStamp" ;
	public static String onlineHighlightsPdfTimeStampKey = "onlineHilitesSyncPdfTimeStamp";
	public static String onlineBookmarkPdfTimeStampKey = "onlineBookmarkSyncPdfTimeStamp" ;
	public static String onlineHighlightsCpPdfTimeStampKey = "onlineHilitesCpPdfSyncTimeStamp";
	public static String onlineBookmarkCpPdfTimeStampKey = "onlineBookmarkCpPdfSyncTimeStamp" ;
	public String username;
	static int retryCount = 0;

	/**
	 * Created on the first getInstance call and kept for the life of the process, together with
	 * the Context passed that first time.
	 */
	private static BookstoreRepository instance = null;
	private Context context;
	/**
	 * The constructor waits on this monitor while the first catalogue sync runs on another thread.
	 */
	Object syncLock = new Object();
	private Store dataStore;
	private SecurityProvider keyProvider;
	/**
	 * Same PreferenceStore singleton as prefsManager; this reference is used only for the
	 * last-sync timestamps.
	 */
	private PreferenceStore timeStampStore;
	/**
	 * Opened in the constructor; no method in this class reads it.
	 */
	private SharedPreferences publisherPrefs;
	/**
	 * In-memory copy of the metadata settings. A non-null "AuthSettings" entry holds the logged-in
	 * user id and is what isLoggedIn tests. "app.catlogs.syncanchor" holds the catalogue delta
	 * anchor.
	 */
	private Map<String, String> appSettings;

	/**
	 * Guards syncCatalogue against starting a second paging loop while one is running.
	 */
	private boolean catalogueSyncing;
	private String serverUrl;
	private String apiVersion;
	private String baseApiUrl;
	private ResponseParser responseParser;
	/**
	 * The fixed defaultLocale, appVersion and osVersion values go into request bodies as they are.
	 */
	private Object defaultLocale = "en";
	private Object appVersion = "3.3.0.1";
	private String deviceId;
	private String androidId;
	private Object osVersion = "5.1";
	private String locale;
	private String privateKey;
	private String loginUrl;
	private String displayBuy;

	/**
	 * Reassigned from PreferenceStore.getInstance by most methods before use; syncBookshelf does
	 * not reassign it and relies on syncCatalogue having done so.
	 */
	private PreferenceStore prefsManager;
	/**
	 * Set by the change builders, and read right after by the offline sync methods to skip posting
	 * a request with no changes.
	 */
	private boolean bookmarksEmpty;
	private boolean highlightsEmpty;
	boolean syncDisabled;

	private ImageDownloadQueue imageDownloadQueue;
	private UserInfo loginResponse;
	private ResponseParser syncResponseHandler;

	public BookDownloader bookDownloader;
	public Intent refreshUiIntent = new Intent("com.zendanor.nahb.android.bookstore.refresh.ui" ); 
	public Intent refreshBookshelfIntent = new Intent("com.zendanor.nahb.android.bookstore.refresh.bookshelf" );
	private String bookDirPath = Environment.getExternalStorageDirectory().getPath()+File.separatorChar+"Android/data/com.zendanor.nahb.android.ebookstore/book";        
	private String ebooksPath;

	/**
	 * Filled by pdfNoteChanges while it parses note coordinates. When a note's coordinate is "0"
	 * they keep the values from the previous note, or null if none came before.
	 */
	String noteX;
	String noteWidth;
	String noteY;
	String noteHeight;
	/**
	 * Start time in milliseconds of the current syncCatalogue run, used for the sync-duration
	 * metric.
	 */
	private long lastSyncStart;

	/**
	 * The last stream returned by openStream; the caller of openStream owns closing it.
	 */
	BufferedInputStream inputStream = null;



	private BookstoreSyncManager(Context context) {
		// The parser, store, key provider and preference stores must exist before loadSettings
		// runs, because loadSettings reads the store and may start a catalogue sync on this
		// instance.
		this.responseParser = new ResponseParser(context);
		this.context = context;
		this.dataStore = StoreManager.getInstance(context).getStore();
		this.keyProvider = SecurityProviderFactory.create(context, 0);
		this.timeStampStore = PreferenceStore.getInstance(context);
		this.syncResponseHandler = new ResponseParser(context);
		this.publisherPrefs = context.getSharedPreferences("pubslisher_date", 0);
		BookstoreSettingsHelper.init(context);
		// loadSettings can block here until the first catalogue page arrives, so
		// initEbooksDirectory, and with it ebooksPath, runs only after it returns.
		loadSettings();
		initEbooksDirectory();
	}

	/**
	 * Empty body, so every message passed in is discarded.
	 */
	private void logMessage(String message) {
	}

	private void deleteBookData(String bookId) {
		// Opens the BookmarkManager, deletes every row for bookId, then closes it, so no open
		// handle outlives the call.
		BookmarkManager obj = new BookmarkManager(context);
		obj.open(); 
		obj.deleteByBookId(bookId); 
		obj.close();
	}

	// books whose id contains "_" are served from their own host
	private String resolveRequestUrl(String bookId) {
		String reqUrl = dataStore.getBookPath(bookId);
		String requestUrl = reqUrl;
		if (reqUrl != null) {
			if(bookId.contains("_")){
				Log.d("URLTEST", "reqUrl = " + reqUrl);
				requestUrl = reqUrl;
				requestUrl = "https://"+requestUrl;
				Log.d("URLTEST", "requestUrl = " + requestUrl);
			}
		}else{
			requestUrl = serverUrl;
		}
		return requestUrl;
	}

	public static BookstoreRepository getInstance(Context context) {
		// The check is not synchronized, and later calls ignore their context argument and return
		// the instance built with the first one.
		if (instance == null) {
			instance = new BookstoreSyncManager(context);
		}
		return instance;
	}

	/**
	 * Model type 1 reads the plain keys (books whose id has no "_"), and model type 0 reads the Cp
	 * keys. The ONLINE and OFFLINE cases fall through to share one key. Bookmarks are read with
	 * getStringOrZeroByKey and highlights with getStringOrZero. Any other model or annotation type
	 * returns null.
	 */
	private String getTimeStamp(AnnotationType annotationType, int modelType) {
		String value = null;
		switch (modelType) {
		case 0:

			switch (annotationType) {
			case ONLINE_BOOKMARK:

			case OFFLINE_BOOKMARK:
				value = timeStampStore.getStringOrZeroByKey(onlineBookmarkCpTimeStampKey + "@");
				Logger2.debug(getClass(), "Time stamp cp online/offline bookamrk value is " + value);
				break;

			case ONLINE_HIGHLITES:

			case OFFLINE_HIGHLITES:
				value = timeStampStore.getStringOrZero(onlineHighlightsCpTimeStampKey + "@");
				Logger2.debug(getClass(), "Time stamp cp online/offline highlites value is " + value);
				break;				

			}
			break;			

		case 1:

			switch (annotationType) {
			case ONLINE_BOOKMARK:

			case OFFLINE_BOOKMARK:
				value = timeStampStore.getStringOrZeroByKey(BookstoreSyncManager.onlineBookmarkTimeStampKey + "@");
				Logger2.debug(getClass(), "Time stamp retail online/offline bookmark value is " + value);
				break;				

			case ONLINE_HIGHLITES:

			case OFFLINE_HIGHLITES:
				value = timeStampStore.getStringOrZero(BookstoreSyncManager.onlineHighlightsTimeStampKey + "@");
				Logger2.debug(getClass(), "Time stamp retail online/offline highlites value is " + value);
				break;

			}
			break;
		}
		return value;
	}

	/**
	 * Returns an immutable empty list for null, so callers can iterate without a null check but
	 * must not add to the result.
	 */
	public static List<LocalBook> nullToEmptyList(List<LocalBook> list) {
		if (list == null) {
			return Collections.emptyList();
		}
		return list;
	}

	/**
	 * Request body for the online PDF notes sync. It carries the PDF timestamp chosen by id shape,
	 * the book id, the device id as devId, and the installed version name. If the package lookup
	 * fails, the "version" key is simply left out.
	 */
	private JSONObject buildBookRequest(AnnotationType annotationType, LocalBook book) throws BookstoreException {
		JSONObject request = new JSONObject();
		prefsManager = PreferenceStore.getInstance(context);
		try {
			if(!book.getBookId().contains("_")){
				request.put("uid", prefsManager.getUid());
				request.put("lastsynctime", getPdfTimeStamp(annotationType, 1)); 
			}else{
				request.put("uid", book.getSourcePath());
				request.put("lastsynctime", getPdfTimeStamp(annotationType, 0));
			}
			request.put("IPCMODALBOOKID", book.getBookId());
			request.put("appVer", appVersion);
			request.put("AccountId", 44);
			request.put("devId", deviceId);
			try {
				String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				request.put("version",versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			request.put("deviceId", androidId);
			request.put("local", locale);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e.getMessage());
		}
		return request;
	}

	/**
	 * Minimal body for the online EPUB syncs: user, last-sync time and apiKey. Plain ids send the
	 * stored uid, and ids containing "_" send the book's source path as the user.
	 */
	private JSONObject buildAuthSyncRequest(LocalBook book, AnnotationType annotationType) throws BookstoreException {
		JSONObject request = new JSONObject();
		try {
			prefsManager = PreferenceStore.getInstance(context);
			if(!book.getBookId().contains("_")){
				request.put("userId",prefsManager.getUid());
				request.put("lastSyncTime", getTimeStamp(annotationType, 1));
			}else{
				request.put("userId", book.getSourcePath());
				request.put("lastSyncTime", getTimeStamp(annotationType, 0));
			}

			request.put("apiKey", EntitlementService.constants.get("apiKey"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e.getMessage());
		}
		return request;
	}

	public static void deleteFile(String file) {
		// Runs "rm -r" through Runtime.exec so that directories are removed too. It does not wait
		// for the process to finish, swallows the IOException, and does nothing for a path that
		// does not exist.
		File f = new File(file);
		System.err.println("file path delete = " + file);

		if(f.exists()) {
			System.err.println("file path exist = " + file);

			String[] deleteCmd = {"rm", "-r", file};
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(deleteCmd);
			} catch (IOException e) {}
		}
	}


	/**
	 * Same layout as getTimeStamp, but over the PDF bookmark and PDF note keys; annotation types
	 * outside the PDF ones return null.
	 */
	private String getPdfTimeStamp(AnnotationType annotationType, int modelType){
		String value = null;
		switch (modelType) {
		case 0:

			switch (annotationType) {
			case ONLINE_PDF_BOOKMARK:

			case OFFLINE_PDF_BOOKMARK:
				value = timeStampStore.getStringOrZeroByKey(onlineBookmarkCpPdfTimeStampKey+"@");
				Log.i(TAG, "getPDFTimeStamp Time stamp value for bookmark=" + value);
				break;			

			case ONLINE_PDF_NOTES:

			case OFFLINE_PDF_NOTES:
				value = timeStampStore.getStringOrZero(onlineHighlightsCpPdfTimeStampKey+"@");
				Log.i(TAG, "getPDFTimeStamp Time stamp value for notes=" + value);
				break;				

			}
			break;			

		case 1:

			switch (annotationType) {
			case ONLINE_PDF_BOOKMARK:

			case OFFLINE_PDF_BOOKMARK:
				value = timeStampStore.getStringOrZeroByKey(onlineBookmarkPdfTimeStampKey+"@");
				Log.i(TAG, "getPDFTimeStamp Time stamp value is " + value);
				break;				

			case ONLINE_PDF_NOTES:

			case OFFLINE_PDF_NOTES:
				value = timeStampStore.getStringOrZero(onlineHighlightsPdfTimeStampKey+"@");
				Log.i(TAG, "getPDFTimeStamp OFFLINE_PDF_NOTES/ ONLINE_PDF_NOTES" + value);
				break;

			}
			break;
		}
		return value;
	}

	/**
	 * Same fields as buildBookRequest except that devId is the fixed "3"; used by
	 * syncOnlinePdfBookmarks.
	 */
	private JSONObject buildBookRequestLegacy(AnnotationType annotationType, LocalBook book) throws BookstoreException {
		JSONObject request = new JSONObject();
		prefsManager = PreferenceStore.getInstance(context);
		try {
			if(!book.getBookId().contains("_")){
				request.put("uid",prefsManager.getUid());
				request.put("lastsynctime", getPdfTimeStamp(annotationType, 1));
			} else {
				request.put("uid", book.getSourcePath());
				request.put("lastsynctime", getPdfTimeStamp(annotationType, 0));
			}

			request.put("IPCMODALBOOKID", book.getBookId());
			request.put("appVer", appVersion);
			request.put("AccountId", 44);
			request.put("devId", "3");
			try {
				String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

				request.put("version",versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			request.put("deviceId", androidId);
			request.put("local", locale);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e.getMessage());
		}
		return request;
	}

	/**
	 * bookmarkChanges is called last, and it sets bookmarksEmpty, which syncOfflineBookmarks tests
	 * right after this returns.
	 */
	private JSONObject buildBookmarkSyncRequest(LocalBook book, AnnotationType annotationType  ) throws BookstoreException {
		JSONObject request = new JSONObject();
		try {
			prefsManager = PreferenceStore.getInstance(context);
			if(!book.getBookId().contains("_")){
				request.put("userId", prefsManager.getUid() );
				request.put("lastSyncTime", getTimeStamp(annotationType, 1));
			} else {
				request.put("userId", book.getSourcePath());
				request.put("lastSyncTime", getTimeStamp(annotationType, 0));
			}

			request.put("apiKey", EntitlementService.constants.get("apiKey"));
			request.put("deviceId", androidId);  
			request.put("devId", "3");
			request.put("local", locale);
			request.put("appVer", appVersion); 
			request.put("bookmarks", bookmarkChanges(book));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e.getMessage());
		}
		return request;
	}

	/**
	 * Posts the base JSON to /getcategories and stores the parsed entries. countByName is called
	 * for each entry before the bulk insert. JSON and transport failures both surface as the
	 * localized server-error message.
	 */
	private void syncCategories(StoreCallback callback ) throws BookstoreException {
		try {
			if (callback != null) {
				callback.onProgress(0, 0, "Syncing Categories ...");
			}

			String url = baseApiUrl + "/getcategories";
			JSONObject request = buildBaseJson();
			JsonPostRequest requestObject = new JsonPostRequest(url, request, null);
			ByteArrayOutputStream response = requestObject.execute();
			List<Entry> entries = responseParser.parseCategories(response.toString()).getChapters();	
			for (Entry entry : entries) {
				dataStore.countByName(entry.getName());
			}
			dataStore.insertEntries(entries);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(context.getString(R.string.txt_server_error));
		} catch (PlatformException e) {
			e.printStackTrace();
			throw new BookstoreException(context.getString(R.string.txt_server_error));
		} 
	}

	/**
	 * Like buildBookmarkSyncRequest, but it carries highlight changes and so sets highlightsEmpty
	 * instead of bookmarksEmpty.
	 */
	private JSONObject buildHighlightSyncRequest(LocalBook book, AnnotationType annotationType) throws BookstoreException {
		JSONObject request = new JSONObject();
		try {
			prefsManager = PreferenceStore.getInstance(context);
			request.put("apiKey", EntitlementService.constants.get("apiKey"));

			if(!book.getBookId().contains("_")){
				request.put("userId", prefsManager.getUid() );
				request.put("lastSyncTime", getTimeStamp(annotationType, 1));
			} else {
				request.put("userId", book.getSourcePath());
				request.put("lastSyncTime", getTimeStamp(annotationType, 0));
			}

			request.put("deviceId", androidId);
			request.put("devId", "3");
			request.put("local", locale);
			request.put("appVer", appVersion);
			request.put("highlights", highlightChanges(book));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e.getMessage());
		}
		return request;
	}

	/**
	 * Delta sync of the user's bookshelf keyed by a stored anchor. With an anchor, it is sent as
	 * "lastUpdated" so the server returns only changes. Without one, the full shelf is requested
	 * and a set bookshelf-migration flag is cleared.
	 */
	private void syncBookshelf(StoreCallback callback ) throws BookstoreException {

		String lastSyncAnchor = null;	
		try {
			if (callback != null) {
				callback.onProgress(0, 0, "Syncing Mybookshelf ...");
			}
			String url = baseApiUrl + "/mybookshelf";
			if(dataStore.loadMetadata("app.bookshelf.syncanchor") != null){
				lastSyncAnchor = dataStore.loadMetadata("app.bookshelf.syncanchor").get("app.bookshelf.syncanchor");
			}
			JSONObject requestBody = buildBaseJson();
			JsonPostRequest request = null;
			if(lastSyncAnchor != null){						
				requestBody.put("lastUpdated", lastSyncAnchor);						
			} else {					
				if(prefsManager.isBookshelfsMigrated()){						
					prefsManager.setBookshelfsMigration(false);					
				}				
			}
			request = new JsonPostRequest(url, requestBody, null);
			ByteArrayOutputStream response = request.execute();
			TocSection tocSection = responseParser.parseBookList(response.toString());

			// The parsed section's title carries the server's new anchor, which is saved after the
			// entries are applied.
			String lastUpdated = tocSection.getTitle();

			List<LocalBook> entries = tocSection.getItems();
			dataStore.deleteLocalBooks(entries);
			// An existing anchor row is rewritten with removeTag(key, value); a first anchor is
			// created with insertAnnotation. syncCatalogue and login use the same pair of calls.
			if(lastSyncAnchor != null){
				dataStore.removeTag("app.bookshelf.syncanchor",  lastUpdated);				
			}
			else {
				dataStore.insertAnnotation("app.bookshelf.syncanchor", lastUpdated);				
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(context.getString(R.string.txt_server_error));
		} catch (PlatformException e) {
			throw new BookstoreException(context.getString(R.string.txt_server_error));
		}
	}

	/**
	 * PDF bookmark push request. Unlike the EPUB builders it sends "uid" and a fixed "en" locale.
	 * pdfBookmarkChanges runs last and sets bookmarksEmpty.
	 */
	private JSONObject buildPdfBookmarkSyncRequest(LocalBook book, AnnotationType annotationType) throws BookstoreException {
		JSONObject request = new JSONObject();
		try {
			prefsManager = PreferenceStore.getInstance(context);
			if(!book.getBookId().contains("_")){
				request.put("uid",prefsManager.getUid());
				request.put("lastSyncTime", getPdfTimeStamp(annotationType, 1));
			} else {
				request.put("uid", book.getSourcePath());
				request.put("lastSyncTime", getPdfTimeStamp(annotationType, 0));
			}
			request.put("apiKey", EntitlementService.constants.get("apiKey"));
			request.put("deviceId", androidId);
			request.put("devId", "3");

			request.put("AccountId", 44); 

			request.put("local", "en");

			request.put("appVer", appVersion);
			request.put("bookmarks", pdfBookmarkChanges(book));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e.getMessage());
		}
		return request;
	}

	/**
	 * PDF note push request, built like buildPdfBookmarkSyncRequest. pdfNoteChanges runs last and
	 * sets highlightsEmpty, which syncOfflinePdfNotes then tests.
	 */
	private JSONObject buildPdfNotesSyncRequest(LocalBook book, AnnotationType annotationType) throws BookstoreException {
		JSONObject requestone = new JSONObject();
		try {
			prefsManager = PreferenceStore.getInstance(context);
			if(!book.getBookId().contains("_")){
				requestone.put("uid", prefsManager.getUid());
				requestone.put("lastSyncTime", getPdfTimeStamp(annotationType, 1));
			} else {
				requestone.put("uid", book.getSourcePath());
				requestone.put("lastSyncTime", getPdfTimeStamp(annotationType, 0));
			}
			requestone.put("apiKey", EntitlementService.constants.get("apiKey"));
			requestone.put("deviceId", androidId);
			requestone.put("devId", "3");
			requestone.put("AccountId", 44); 

			requestone.put("local", "en");

			requestone.put("appVer", appVersion);
			requestone.put("notes", pdfNoteChanges(book));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new BookstoreException(e.getMessage());
		}
		return requestone;
	}

	/**
	 * Sorts each local record into insert, update or delete by its server id (getLastPage) and
	 * status (getPageTotal). Server id 0 means the record was never uploaded, so it is inserted. A
	 * positive id with status 1 and isBookmarked false is updated. A positive id with status 0 is
	 * deleted. All other records are left out. A null list gives three empty arrays and sets
	 * bookmarksEmpty to true.
	 */
	private JSONObject bookmarkChanges(LocalBook book) throws JSONException {
		List<ReadingRecord> bookmarks = getPdfBookmarks(book.getBookId());

		JSONObject request = new JSONObject();
		bookmarksEmpty = false;
		JSONArray insertRecord = new JSONArray();
		JSONArray updateRecord = new JSONArray();
		JSONArray deleteRecord = new JSONArray();

		for (int i = 0; bookmarks != null && i < bookmarks.size(); i++) {
			JSONObject record = new JSONObject();
			ReadingRecord bookmark = bookmarks.get(i);
			String id = null;
			// damsId is the author value up to its first "_". For example, "5021_7" gives "5021",
			// and "5021" stays as it is.
			if(!bookmark.getAuthor().contains("_")){
				id = bookmark.getAuthor();
			}else{
				id = (bookmark.getAuthor()).substring(0, bookmark.getAuthor().indexOf("_"));
			}
			if (bookmark.getLastPage().intValue() == 0) { 
				record.put("damsId", id); 
				record.put("serverId", bookmark.getLastPage());
				record.put("actBookmark", bookmark.getFileName());
				record.put("opfId", bookmark.getChecksum());
				record.put("offlineId", Integer.toString(bookmark.getStartPage().intValue()));
				record.put("origin", "OFFLINE");
				record.put("createdDate", bookmark.getIsbn());
				// Under org.json, put with a null value stores nothing, so inserted records carry
				// no modifiedDate key.
				record.put("modifiedDate", null);
				record.put("selectionTitle", bookmark.getLanguage());
				insertRecord.put(record);
			} else if (bookmark.getLastPage().intValue() > 0 && !bookmark.isBookmarked() && (bookmark.getPageTotal() .intValue() == 1)) {
				record.put("opfId", bookmark.getChecksum());
				record.put("damsId", id);
				record.put("actBookmark", bookmark.getFileName()); 
				record.put("serverId", bookmark.getLastPage());
				record.put("createdDate", bookmark.getIsbn());
				record.put("offlineId", Integer.toString(bookmark.getStartPage().intValue()));
				record.put("modifiedDate", bookmark.getIsbn());
				record.put("selectionTitle", bookmark.getLanguage());
				record.put("status", "1");
				record.put("path", "DEVICE");  
				updateRecord.put(record);  
			} else if(bookmark.getPageTotal().intValue() == 0 && bookmark.getLastPage().intValue() > 0) { 
				record.put("serverId", Integer.toString(bookmark.getLastPage() .intValue()));
				record.put("damsId", id); 
				deleteRecord.put(record);
			}
		}
		request.put("insertRecord", insertRecord);
		request.put("updateRecord", updateRecord);
		request.put("deleteRecord", deleteRecord);
		bookmarksEmpty = insertRecord.length() == 0 && updateRecord.length() == 0 && deleteRecord.length() == 0;

		return request;
	}

	/**
	 * Same insert, update and delete rules as bookmarkChanges, applied to the records from
	 * getOnlineBookmarks. The result sets highlightsEmpty.
	 */
	private JSONObject highlightChanges(LocalBook book) throws JSONException {
		List<ReadingRecord> bookmarks = getOnlineBookmarks(book.getBookId());
		highlightsEmpty = false;
		JSONObject request = new JSONObject();
		JSONArray insertRecord = new JSONArray();
		JSONArray updateRecord = new JSONArray();
		JSONArray deleteRecord = new JSONArray();

		for (int i = 0; bookmarks != null && i < bookmarks.size(); i++) {
			JSONObject record = new JSONObject();
			ReadingRecord bookmark = bookmarks.get(i);
			String id = null;
			if(!bookmark.getAuthor().contains("_")){
				id = bookmark.getAuthor();
			}else{
				id = (bookmark.getAuthor()).substring(0, bookmark.getAuthor().indexOf("_"));
			}
			if (bookmark.getLastPage().intValue() == 0) {  
				Log.d(TAG, "offline create server id is zero");
				record.put("damsId",id);
				record.put("serverId", bookmark.getLastPage());
				record.put("highlightValue", bookmark.getFileName());
				record.put("highlightText",bookmark.getCoverPath());
				record.put(BookstoreConfig.colorCode,bookmark.getNote()); 
				record.put("opfId", bookmark.getChecksum());
				record.put("offlineId", Integer.toString(bookmark.getStartPage().intValue()));
				record.put("origin","OFFLINE"); 
				record.put("createdDate",bookmark.getIsbn());
				record.put("modifiedDate",null);
				record.put("selectionTitle",bookmark.getLanguage());
				// getTimeSpent decides the kind: 1 sends type "H", 2 sends type "N" with noteText
				// taken from getDeviceId, and any other value sends "SB".
				if (bookmark.getTimeSpent().intValue() == 1) {
					record.put("type","H");
				} else if(bookmark.getTimeSpent().intValue() == 2){
					record.put("type","N");
					record.put("noteText",bookmark.getDeviceId());
				}else{ 
					record.put("type","SB");
				}
				insertRecord.put(record);
			} else if (bookmark.getLastPage().intValue() > 0 && !bookmark.isBookmarked() && (bookmark.getPageTotal() .intValue() == 1)) { 
				Log.d(TAG, "offline create server id is greater than zero:update");
				record.put("opfId", bookmark.getChecksum());
				record.put("damsId", id);
				record.put("highlightValue", bookmark.getFileName()); 
				record.put("highlightText", bookmark.getCoverPath());
				record.put("serverId", bookmark.getLastPage());
				record.put(BookstoreConfig.colorCode,bookmark.getNote());
				record.put("createdDate", bookmark.getIsbn());
				record.put("offlineId", Integer.toString(bookmark.getStartPage().intValue()));
				if (bookmark.getTimeSpent().intValue() == 1) {
					record.put("type","H");
				} else if(bookmark.getTimeSpent().intValue() == 2){
					record.put("type","N");
					record.put("noteText",bookmark.getDeviceId());
				}else{ 
					record.put("type","SB");
				}
				record.put("modifiedDate", bookmark.getIsbn());
				record.put("status", "1");
				record.put("path", "DEVICE");
				updateRecord.put(record);  
			} else if(bookmark.getPageTotal().intValue() == 0 && bookmark.getLastPage().intValue() > 0) { 
				Log.d(TAG, "offline create server id is greater than zero and status is zero :delete");
				record.put("serverId", Integer.toString(bookmark.getLastPage() .intValue()));
				record.put("damsId", id); 
				deleteRecord.put(record);
			}
		}

		request.put("insertRecord", insertRecord);
		request.put("updateRecord", updateRecord);
		request.put("deleteRecord", deleteRecord);
		highlightsEmpty = insertRecord.length() == 0 && updateRecord.length() == 0 && deleteRecord.length() == 0;
		return request;
	}

	/**
	 * PDF version of the bookmark rules. damsId is set before the branch, so every record carries
	 * it, delete records included. offlineId is the content URI when present and the start page
	 * otherwise.
	 */
	private JSONObject pdfBookmarkChanges(LocalBook book) throws JSONException {
		List<ReadingRecord> bookmarks = getBookmarksForBook(book.getBookId());
		JSONObject request = new JSONObject();
		bookmarksEmpty = false;
		JSONArray insertRecord = new JSONArray();
		JSONArray updateRecord = new JSONArray();
		JSONArray deleteRecord = new JSONArray();

		for (int i = 0; bookmarks != null && i < bookmarks.size(); i++) {
			JSONObject record = new JSONObject();
			ReadingRecord bookmark = bookmarks.get(i);
			String id = null;
			if(!bookmark.getAuthor().contains("_")){
				id = bookmark.getAuthor();
			}else{
				id = (bookmark.getAuthor()).substring(0, bookmark.getAuthor().indexOf("_"));
			}


			record.put("damsId", id); 
			if (bookmark.getLastPage().intValue() == 0) { 
				if (bookmark.getContentUri() == null) {
					record.put("offlineId", Integer.toString(bookmark.getStartPage().intValue()));
				} else {
					record.put("offlineId", bookmark.getContentUri());
				}
				record.put("bookmarktitle","");
				record.put("bookmarkdescription","");
				// The page label drops its "Page " prefix, so "Page 12" is sent as
				// bookmarkPageNumber "12". An empty label leaves the key out.
				if(!bookmark.getBookId().isEmpty()){
					String PageNum=bookmark.getBookId();
					if (PageNum != null&&PageNum.contains("Page")) {
						PageNum = PageNum.replace("Page ", "").trim();
					}
					record.put("bookmarkPageNumber",PageNum);
				}
				record.put("origin", "OFFLINE");
				record.put("createdDate", bookmark.getIsbn());
				record.put("modifiedDate", null);
				record.put("serverId", bookmark.getLastPage());
				insertRecord.put(record);
			} else if (bookmark.getLastPage().intValue() > 0 && !bookmark.isBookmarked() && (bookmark.getPageTotal() .intValue() == 1)) {
				if (bookmark.getContentUri() == null) {
					record.put("offlineId", Integer.toString(bookmark.getStartPage().intValue()));
				} else {
					record.put("offlineId", bookmark.getContentUri());
				}
				record.put("bookmarktitle","");
				record.put("bookmarkdescription","");
				if(!bookmark.getBookId().isEmpty()){
					String PageNum=bookmark.getBookId();
					if (PageNum != null&&PageNum.contains("Page")) {
						PageNum = PageNum.replace("Page ", "").trim();
					}
					record.put("bookmarkPageNumber",PageNum);
				}
				record.put("origin", "OFFLINE");
				record.put("createdDate", bookmark.getIsbn());
				record.put("modifiedDate", null);
				record.put("serverId", bookmark.getLastPage());
				record.put("status", "1");
				updateRecord.put(record); 
			} else if(bookmark.getPageTotal().intValue() == 0 && bookmark.getLastPage().intValue() > 0) { 
				record.put("serverId", Integer.toString(bookmark.getLastPage() .intValue()));
				deleteRecord.put(record);
			}
		}
		request.put("insertRecord", insertRecord);
		request.put("updateRecord", updateRecord);
		request.put("deleteRecord", deleteRecord);
		bookmarksEmpty = insertRecord.length() == 0 && updateRecord.length() == 0 && deleteRecord.length() == 0;
		return request;
	}

	/**
	 * Note version of the change rules. It parses each record's coordinate string into the shared
	 * note fields first, then sorts the record into insert, update or delete as pdfBookmarkChanges
	 * does, and sets highlightsEmpty.
	 */
	private JSONObject pdfNoteChanges(LocalBook book) throws JSONException {
		List<ReadingRecord> bookmarks = getNotesForBook(book.getBookId());
		highlightsEmpty = false;
		JSONObject request = new JSONObject();
		JSONArray insertRecord = new JSONArray();
		JSONArray updateRecord = new JSONArray();
		JSONArray deleteRecord = new JSONArray();

		for (int i = 0; bookmarks != null && i < bookmarks.size(); i++) {
			JSONObject record = new JSONObject();
			ReadingRecord bookmark = bookmarks.get(i);
			String coordinate = bookmark.getFileName();

			// coordinate is "(x, y, width, height)"
			if(!coordinate.equals("0")){
				// Worked case: "(10, 20, 300, 40)" splits into noteX "10", noteY "20", noteWidth
				// "300" and noteHeight "40", with the brackets stripped from the first and last
				// parts.
				String tempWidthHeightCoordinatesArr[] = coordinate.split(",");
				noteX= tempWidthHeightCoordinatesArr[0].trim();;
				if(noteX.contains("(")){
					noteX = noteX.replace("(", "").trim();
				}
				noteY = tempWidthHeightCoordinatesArr[1].trim();
				noteWidth = tempWidthHeightCoordinatesArr[2].trim();
				noteHeight = tempWidthHeightCoordinatesArr[3].trim();
				if(noteHeight.contains(")")){
					noteHeight = noteHeight.replace(")", "").trim();
				}
			}
			String id = null;
			if(!bookmark.getAuthor().contains("_")){
				id = bookmark.getAuthor();
			}else{
				id = (bookmark.getAuthor()).substring(0, bookmark.getAuthor().indexOf("_"));
			}

			record.put("damsId", id); 
			if (bookmark.getLastPage().intValue() == 0) { 
				if (bookmark.getContentUri() == null) {
					record.put("offlineId", Integer.toString(bookmark.getStartPage().intValue()));
				} else {
					record.put("offlineId", bookmark.getContentUri());
				}
				record.put("noteYcoordinate",noteY);
				record.put("notePageNumber",bookmark.getBookId());
				record.put("createdDate",bookmark.getIsbn());
				record.put("noteXcoordinate",noteX);
				record.put("noteDescription",bookmark.getCoverPath());
				// Inserts send width and height joined as "300,40", while the update branch below
				// sends only the width.
				record.put("notePageWidth",noteWidth +","+noteHeight);
				record.put("modifiedDate","");
				record.put("selectionTitle","");
				record.put("notewindowcolor","");
				record.put("serverId", bookmark.getLastPage());
				insertRecord.put(record);  
			} else if (bookmark.getLastPage().intValue() > 0 && !bookmark.isBookmarked() && (bookmark.getPageTotal() .intValue() == 1)) { 
				if (bookmark.getContentUri() == null) {
					record.put("offlineId", Integer.toString(bookmark.getStartPage().intValue()));
				} else {
					record.put("offlineId", bookmark.getContentUri());
				}
				record.put("noteYcoordinate",noteY);
				record.put("notePageNumber",bookmark.getBookId());
				record.put("createdDate",bookmark.getIsbn());
				record.put("noteXcoordinate",noteX);
				record.put("noteDescription",bookmark.getCoverPath());
				record.put("notePageWidth",noteWidth);
				record.put("modifiedDate","");
				record.put("selectionTitle","");
				record.put("notewindowcolor","");
				record.put("serverId", bookmark.getLastPage());
				record.put("status", "1");
				updateRecord.put(record);
			} else if(bookmark.getPageTotal().intValue() == 0 && bookmark.getLastPage().intValue() > 0) {
				record.put("serverId", Integer.toString(bookmark.getLastPage() .intValue()));
				deleteRecord.put(record);
			}
		}
		request.put("insertRecord", insertRecord);
		request.put("updateRecord", updateRecord);
		request.put("deleteRecord", deleteRecord);
		highlightsEmpty = insertRecord.length() == 0 && updateRecord.length() == 0 && deleteRecord.length() == 0;
		return request;
	}

	/**
	 * Returns true only for book versions 11, 13 and 16. Version 0 and every other value give
	 * false. The sync methods use this to choose between the plain and Cp timestamp keys when
	 * saving a new token.
	 */
	private boolean isSupportedBookType(LocalBook book) {
		boolean isSupported = false;
		switch (book.getBookVersion()) {
		case 0:
			Log.d(TAG, "isBookType retail case 0 ");
			break;

		case 11:

		case 13:

		case 16:
			isSupported = true;
			break;
		}
		return isSupported;
	}

	private void initEbooksDirectory() {
		String dirPath = Environment.getExternalStorageDirectory()+"/Android/data/com.zendanor.nahb.android.ebookstore/ebooks/";
		// mkdirs on the "tmp" child also creates the ebooks directory above it. ebooksPath keeps
		// the trailing slash for BookDownloader to append file names.
		File f = new File(dirPath+"tmp");
		if (!f.exists()) {
			f.mkdirs();
		}
		ebooksPath = dirPath;
	}

	/**
	 * Common request body. uid is the "AuthSettings" value, so when logged out it is null and
	 * org.json leaves the key out.
	 */
	private JSONObject buildBaseJson() throws JSONException {
		JSONObject requestBody = new JSONObject();
		requestBody.put("deviceId", deviceId);
		requestBody.put("local", defaultLocale);
		requestBody.put("appVer", appVersion);
		requestBody.put("uid", appSettings.get("AuthSettings"));
		return requestBody;
	}

	/**
	 * The base body plus the fixed OS version; BookDownloader receives one snapshot of it when it
	 * is created.
	 */
	private JSONObject buildBaseJsonWithVersion() throws JSONException {
		JSONObject requestBody = new JSONObject();
		requestBody.put("deviceId", deviceId);
		requestBody.put("local", defaultLocale);
		requestBody.put("appVer", appVersion);
		requestBody.put("uid", appSettings.get("AuthSettings"));
		requestBody.put("version", osVersion);
		return requestBody;
	}

	private void resetProvider() {
		// Deletes every BookmarkManager row, not just one book's; logout calls it.
		BookmarkManager obj = new BookmarkManager(context);
		obj.open();
		obj.deleteAll();
		obj.close();
	}

	@Override
	public ReadingRecord getBookmarkByServerId(Integer serverId) {
		return dataStore.findRecordByKey(serverId);
	}

	@Override
	public Object getSyncLock() {		
		return lock;
	}

	@Override
	public List<LocalBook> getBooksByFilter(int type, int offset, int limit ,String authorID,String tag) {		
		return dataStore.queryLocalBooks(type, offset, limit,authorID,tag);
	}

	@Override
	public List<Entry> getCategories(String categoryType) {		
		return dataStore.listEntries(categoryType);
	}



	@Override
	public int insertBookmark(ReadingRecord bookmark) {
		return dataStore.saveRecord(bookmark);
	}

	@Override
	public int addReadingRecord(ReadingRecord record) {
		return dataStore.deleteRecord(record);
	}

	/**
	 * bookmarkId is not used; the pair goes to removeTag, the call the sync methods use to rewrite
	 * a stored anchor value.
	 */
	@Override
	public int updateStoredValue(int bookmarkId, String epubBookId,	String listId) {
		return dataStore.removeTag(epubBookId, listId);
	}

	/**
	 * bookmarkId is not used; the pair is stored through insertAnnotation, the same call login
	 * uses for "AuthSettings".
	 */
	@Override
	public int insertStoredValue(int bookmarkId, String epubBookId, String listId) {
		return dataStore.insertAnnotation(epubBookId, listId);
	}

	@Override
	public ReadingRecord updateAnnotationStatus(ReadingRecord bookmark, int status) {
		return dataStore.upsertRecord(bookmark, status);
	}

	@Override
	public int updateAnnotationTime(ReadingRecord bookmark, long timeSpent) {
		return dataStore.updatePdfNotes(bookmark, timeSpent);
	}

	@Override
	public int insertBookmarks(List<ReadingRecord> newRecords) {
		return dataStore.insertRecords(newRecords);
	}

	@Override
	public int deleteAnnotations(List<ReadingRecord> recordsToBeDeleted) {			
		return dataStore.updateSelectionsByPdfId(recordsToBeDeleted);
	}

	@Override
	public int deleteBookmark(ReadingRecord bookmark) {
		return dataStore.updateRecord(bookmark);
	}

	@Override
	public int deleteBookmarkById(Integer bookmarkId) {
		return dataStore.deleteBookById(bookmarkId);
	}

	@Override
	public int deleteBookmarkByOfflineId(Integer offlineId) {
		return dataStore.purgeBookById(offlineId);
	}

	@Override
	public int updateBookmark(ReadingRecord bookmark) {
		return dataStore.touchRecord(bookmark);
	}

	@Override
	public int updateBookmarks(List<ReadingRecord> bookmarks) {
		return dataStore.updateRecords(bookmarks);
	}

	@Override
	public int updateBookmarkTime(ReadingRecord bookmark, long timeSpent) {
		return dataStore.updatePdfSelection(bookmark, timeSpent);
	}

	@Override
	public int setBookmarkValue(Integer nextId, String epubId) {
		return dataStore.updateBookAttribute(nextId, epubId);
	}

	@Override
	public int deleteBookRecord(LocalBook book) {
		return dataStore.updateLocalBook(book);
	}

	@Override
	public int getOfflineCount() {		
		return dataStore.countBookshelfEntries();
	}

	@Override
	public int removeAnnotation(ReadingRecord bookmark) {
		return dataStore.eraseRecord(bookmark);
	}

	/**
	 * Makes the same store call as updateBookmark.
	 */
	@Override
	public int markDeleted(ReadingRecord record) {		
		return dataStore.touchRecord(record);
	}

	@Override
	public int deleteAnnotation(ReadingRecord record) {
		return dataStore.purgeRecord(record);
	}

	@Override
	public int insertBook(LocalBook book) {
		return dataStore.insertLocalBook(book);
	}

	@Override
	public int insertBookRecord(String des, String isbn, String opfiOLsbn) {
		return dataStore.insertTag(des, isbn, opfiOLsbn);
	}

	@Override
	public int applyBatch(ArrayList<ContentProviderOperation> deleteRequest) {
		return dataStore.applyBatch(deleteRequest);
	}

	@Override
	public ConcurrentLinkedQueue<String> getPendingUrls() {		
		return pendingUrls;
	}

	@Override
	public int removeBookmarkById(Integer bookmarkId) {
		return dataStore.countByBookId(bookmarkId);
	}

	@Override
	public int markAllDeleted(List<ReadingRecord> records) {		
		return dataStore.upsertRecords(records);
	}

	@Override
	public int eraseBookmarkById(Integer bookmarkId) {
		return dataStore.eraseBookById(bookmarkId);
	}

	@Override
	public ReadingRecord getAnnotation(int position) {
		return dataStore.findRecord(position);
	}

	@Override
	public void syncCatalogue(StoreCallback callback) throws BookstoreException {
		lastSyncStart = System.currentTimeMillis();
		prefsManager = PreferenceStore.getInstance(context);

		if (!catalogueSyncing) {
			catalogueSyncing = true;

			String url = baseApiUrl + "/synccatalogue";
			// Without a stored anchor the sync is a full one. After a catalogue migration it
			// starts from index 0. Otherwise it resumes after the entries already stored, so an
			// interrupted first sync continues where it stopped.
			String syncAnchor = appSettings.get("app.catlogs.syncanchor");
			int startIndex = 0;
			if (syncAnchor == null) {
				if (prefsManager.isCatalogMigrated()) {
					prefsManager.setCatalogMigration( false);
					startIndex = 0;
				} else {
					startIndex = dataStore.countCatalogEntries();
				}
			}			
			int total = 0;
			int count = startIndex;
			JsonPostRequest requestObject = null;
			while (true) {
				String lastUpdated = null;				
				try {								 
					JSONObject request = new JSONObject();
					// On a full sync syncAnchor is null, so org.json leaves "lastUpdated" out of
					// the request.
					request.put("lastUpdated",syncAnchor );
					request.put("startIndex",startIndex );
					request.put("count", 20);									
					requestObject = new JsonPostRequest(url, request, null);
					ByteArrayOutputStream response = requestObject.execute();
					ResourceGroup entitlements = responseParser.parseCatalogue(response.toString());
					Log.d("RESPONSE", "catlog:" + url);
					Log.d("RESPONSE", "catlog_URL:" + request);
					lastUpdated = entitlements.getName();
					// total is taken from the first response that reports a positive count, and
					// later pages keep it.
					if (total <= 0) {
						total = entitlements.getCount();
					}
					List<Book> entries = entitlements.getEntries();
					int delta = entries.size();

					dataStore.loadAllMetadata();

					dataStore.insertBooks(entries);
					// the next page starts after the entries the catalogue holds so far
					startIndex = count + delta;
					if (callback != null) {
						callback.onProgress(total, startIndex, "Syncing Catalogue ...");
					}
				} catch (JSONException e) {					
					e.printStackTrace();
					throw new BookstoreException("Server Error");
				} catch (PlatformException e) {					
					e.printStackTrace();
					throw new BookstoreException("Server Error");
				} finally {
					// Clears the flag after every page, including a failed one, so an exception
					// never leaves a later syncCatalogue call locked out.
					catalogueSyncing = false;
				}

				// Stops when all pages are in or a page returns no entries. Worked case: start 0
				// and total 45 gives pages of 20, 20 and 5, so startIndex goes 20, 40, 45, and 45
				// >= 45 ends the loop. An empty page leaves startIndex equal to count. A total of
				// zero or below ends the loop after the first page.
				if (startIndex >= total || startIndex == count) {
					if(syncAnchor != null){					
						dataStore.removeTag("app.catlogs.syncanchor",  lastUpdated);				
					}
					else {				

						dataStore.insertAnnotation("app.catlogs.syncanchor", lastUpdated);				
					}				
					// The anchor from the last page is saved to the store and to appSettings, so
					// the next call runs as a delta sync.
					appSettings.put("app.catlogs.syncanchor",  lastUpdated);

					syncCategories(callback);

					if (isLoggedIn()) {
						syncBookshelf(callback);
					}
					context.sendBroadcast(refreshUiIntent);
					catalogueSyncing = false;			

					final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(context);     
					if (analyticsTracker != null && analyticsTracker.getAnalyticsManager() != null) {
						// Elapsed milliseconds since lastSyncStart, which covers the category and
						// bookshelf syncs as well.
						double syncTime = System.currentTimeMillis() - lastSyncStart;
						try {      	

							final AnalyticsEvent bookDownloadEvent = analyticsTracker.getAnalyticsManager().getEventClient().createEvent("fullSyncComplete").withMetric("fullSyncTime", syncTime);
							analyticsTracker.addCommonAttributes(bookDownloadEvent);      	
							analyticsTracker.getAnalyticsManager().getEventClient().recordEvent(bookDownloadEvent);
							Log.d("AWS", "fullSyncComplete time:" + syncTime);
						}catch (InitializationException initException) {
							Log.e(this.getClass().getName(), "Failed to initialize Amazon Mobile Analytics", initException);
						}   	  
					}
					return;
				}
				count = startIndex;
			}
		}
	}

	@Override
	public void addToImageDownloadBasket(ImageDownloadRequest request) {	
		logMessage("addToImageDownloadBasket :-" +request.getImageUrl());
		// The queue is created on first use and reused. A worker thread is started only when the
		// queue reports that it is not running, so one worker drains requests added while it runs.
		if (imageDownloadQueue == null) {
			imageDownloadQueue = new ImageDownloadQueue(context, dataStore);
		}
		imageDownloadQueue.add(request);
		if (!imageDownloadQueue.isRunning()) {
			new Thread(imageDownloadQueue).start();
		}
	}

	@Override
	public void startBookDownload(Book book) {

		// Created once, with a base JSON snapshot taken at that moment and the ebooks path. The
		// settings map is passed again on every call, so a later login is seen. The worker thread
		// is named after the book id.
		if (bookDownloader == null) {
			try {
				bookDownloader = new BookDownloader(context, dataStore, buildBaseJsonWithVersion(), baseApiUrl + "/bookdownloadurl", ebooksPath);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bookDownloader.setAuthSettings(appSettings);
		bookDownloader.enqueue(book);

		if (!bookDownloader.isRunning()) {
			new Thread(bookDownloader, book.getBookId()).start();
		}
	}

	@Override
	public void markBookUpdated(LocalBook book) {
		// The incremented count is persisted through the store's deleteLocalBook call.
		book.setUpdateCount(book.getUpdateCount() +1);
		dataStore.deleteLocalBook(book);
	}

	@Override
	public void updateLastAccessDate(LocalBook book) {
		// Stores the current GMT time as text in the pattern "dd-MM-yy|HH:mm|z" in the book's
		// content-hash field, then persists the book.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date time = calendar.getTime();
		book.setContentHash(new SimpleDateFormat("dd-MM-yy|HH:mm|z").format(time));
		dataStore.deleteLocalBook(book);
	}

	@Override
	public void setSyncEnabled(Boolean syncEnabled) {
		this.syncEnabled = syncEnabled;		
	}

	@Override
	public void login(String userName, String password) throws BookstoreException {
		try {
			initEbooksDirectory();
			// Blank credentials skip everything and return without an error.
			if (StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(password)) {
				this.username = userName;
				JSONObject requestBody = new JSONObject();
				requestBody.put("deviceId", deviceId);
				requestBody.put("local", "en");
				requestBody.put("appVer", "194REYE032");
				requestBody.put("uname", userName.trim());
				// The trimmed password is encrypted with the "privatekey" setting before it is
				// sent, and a configured login.url takes the place of the default /login endpoint.
				requestBody.put("pass", PasswordCipher.encrypt(password.trim(), privateKey));
				JsonPostRequest requestObject = null;
				if (this.loginUrl != null && !this.loginUrl.isEmpty()) {
					requestObject = new JsonPostRequest(this.loginUrl, requestBody, null);
				} else {
					requestObject = new JsonPostRequest(baseApiUrl + "/login", requestBody, null);
				}     		  			
				ByteArrayOutputStream response = requestObject.execute();
				if (response != null) {
					loginResponse = responseParser.parseLoginResponse(response.toString());
					String pubData = responseParser.parseInstitutionId(response.toString());
					// An institution id in the response marks analytics as institutional and
					// stores that id encrypted under the analytics site id.
					if (pubData != null) { AnalyticsTracker.getInstance(context).setInstitutional(true);
					storeEncryptedSession(pubData); }
					// The user id is written both to appSettings and to the store; a previous
					// value is deleted first, so only one "AuthSettings" row remains.
					if (appSettings.get("AuthSettings") == null) {
						appSettings.put("AuthSettings", loginResponse.getUId());
						dataStore.insertAnnotation("AuthSettings", loginResponse.getUId());
					} else {
						dataStore.deleteBookByName("AuthSettings");
						appSettings.put("AuthSettings", loginResponse.getUId());
						dataStore.insertAnnotation("AuthSettings",loginResponse.getUId());
					}
					// The extra stays on the shared intent, so every later refreshUiIntent
					// broadcast also carries login=true.
					refreshUiIntent.putExtra("login", true);
					prefsManager = PreferenceStore.getInstance(context);
					prefsManager.setUid(loginResponse.getUId());
					SharedPreferences sharedPreferences = context.getSharedPreferences("account",0);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("UserName", userName);
					editor.commit();
					context.sendBroadcast(refreshBookshelfIntent);
					// The catalogue sync runs on the calling thread, so login returns only after
					// it has finished or failed.
					syncCatalogue(null);					
				}
			} 						
		} catch (Exception e) {	
			e.printStackTrace();
			// the server's refusal (credentials, device limit) keeps its message; a failure after it is a server error
			throw new BookstoreException(e instanceof BookstoreException && !isLoggedIn() ? e.getMessage() : context.getString(R.string.txt_server_error));
		}
	}

	@Override
	public void register(String userName, String password) throws BookstoreException {
		// Blank credentials, or a null response, end at the NullPointerException below carrying
		// the localized username/password message. Request failures are rethrown as
		// BookstoreException with their message.
		if (StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(password)) {
			try {
				JSONObject requestBody = buildBaseJson();
				requestBody.put("newusername", userName);
				requestBody.put("newpassword", PasswordCipher.encrypt(password, privateKey));
				ByteArrayOutputStream response = new JsonPostRequest(baseApiUrl + "/register", requestBody, null).execute();
				if (response != null) {
					loginResponse = responseParser.parseUserIdResponse(response.toString());
					// the new account is signed in: the annotation syncs send its id, as after a login
					PreferenceStore.getInstance(context).setUid(loginResponse.getUId());
					// Same "AuthSettings" update as login.
					if (appSettings.get("AuthSettings") == null) {
						appSettings.put("AuthSettings", loginResponse.getUId());
						dataStore.insertAnnotation("AuthSettings", loginResponse.getUId());
					} else {
						dataStore.deleteBookByName("AuthSettings");
						appSettings.put("AuthSettings", loginResponse.getUId());
						dataStore.insertAnnotation("AuthSettings", loginResponse.getUId());
					}
					// Unlike login, the catalogue sync runs on a new thread. Its failure is only
					// printed, and register returns at once.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								syncCatalogue(null);
							} catch (BookstoreException e) {
								e.printStackTrace();
							}
						}
					}).start();
					return;
				}
			} catch (Exception e) {
				throw new BookstoreException(e.getMessage());
			}
		}
		throw new NullPointerException(context.getResources().getString(R.string.txt_username_password_error));
	}

	@Override
	public void removeBook(String dcIdentifier, String contentLocation , boolean trial) {
		// Flags the book in the store with marker values 7 and 0 before its files are removed.
		dataStore.addMarker(dcIdentifier, 7, 0, null);

		prefsManager = PreferenceStore.getInstance(context);

		// A trial copy is a ".tmp" file named by the book id in the ebooks directory. For a full
		// copy the content file is removed, and ids containing "_" also lose their shelf row.
		if (trial) {
			deleteFile(Environment.getExternalStorageDirectory()+"/Android/data/com.zendanor.nahb.android.ebookstore/ebooks/" + dcIdentifier + ".tmp");
		} else {

			if(!dcIdentifier.contains("_")){
				deleteFile(contentLocation);
			}else{
				deleteByBook(dcIdentifier);
				deleteFile(contentLocation);
			}
		}

		String uid = null;
		// The PDF file to remove is named by the main uid for plain ids and by the Cp books uid
		// for ids containing "_".
		if (!dcIdentifier.contains("_")) {
			uid = prefsManager.getUid();
		}else{
			uid = prefsManager.getCpBooksUid();
		}

		deleteFile(Environment.getExternalStorageDirectory()+"/Android/data/com.zendanor.nahb.android.ebookstore/ebooks/" + uid + ".pdf");
		deleteBookData(dcIdentifier);
		context.sendBroadcast(refreshUiIntent); 
		deleteImageShelf(dcIdentifier); 
	}

	void disconnectConnection(HttpURLConnection connection) {
		connection.disconnect();
	}		

	public void loadSettings() {
		// A store failure, or a null result, sends loading down the asset path below. An exception
		// other than NullPointerException leaves appSettings as it was, which is null on the first
		// construction.
		try { 
			appSettings = dataStore.loadAllMetadata();
		} catch (NullPointerException e) {
			appSettings = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (appSettings == null) 
		{	
			appSettings = new HashMap<String, String>();
			try {
				// First-run path: every property in the asset is copied into the settings and
				// saved with insertMetadata. display.cp, display.bookshelf and stats.enable set
				// preference flags, where any value but "false" (case-insensitive) means true.
				InputStream e = context.getAssets().open("deviceconfig.properties");
				Properties properties = new Properties();
				properties.load(e);
				Iterator<?> arg2 = properties.keySet().iterator();
				while (arg2.hasNext()) 
				{
					String key = null;
					key = (String)arg2.next();
					appSettings.put(key, properties.getProperty(key));
					if(key.equalsIgnoreCase("display.cp"))
					{
						prefsManager = PreferenceStore.getInstance(context); 
						if(properties.getProperty(key).equalsIgnoreCase("false"))
						{
							prefsManager.setCpStatus(false); 
						}
						else
						{	
							prefsManager.setCpStatus(true); 
						}

					}

					if(key.equalsIgnoreCase("display.bookshelf"))
					{
						prefsManager = PreferenceStore.getInstance(context); 
						if(properties.getProperty(key).equalsIgnoreCase("false"))
						{
							prefsManager.setLoadBookshelf(false); 
						}
						else
						{	
							prefsManager.setLoadBookshelf(true); 
						}

					}

					if(key.equalsIgnoreCase("stats.enable"))
					{
						prefsManager = PreferenceStore.getInstance(context); 
						if(properties.getProperty(key).equalsIgnoreCase("false"))
						{
							prefsManager.setStatsEnable(false); 
						}
						else
						{	
							prefsManager.setStatsEnable(true); 
						}

					}

				}
				dataStore.insertMetadata(appSettings);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}	

			androidId = Secure.getString(context.getContentResolver(), "android_id");
			locale = (String)this.appSettings.get("application.locale");
		} 
		else if (!appSettings.containsKey("display.buy") ||
				!appSettings.containsKey("display.cp") || 
				!appSettings.containsKey("display.bookshelf") ||
				!appSettings.containsKey("stats.enable")) 
		{
			// Stored settings that lack one of the four display or stats keys are topped up from
			// the asset. Only display.buy is copied into the settings and the store; the other
			// three set only their preference flags.
			try {
				InputStream e = context.getAssets().open("deviceconfig.properties");
				Properties properties = new Properties();
				properties.load(e);
				Iterator<?> arg2 = properties.keySet().iterator();
				while (arg2.hasNext()) 
				{
					String key = null;
					key = (String)arg2.next();

					if(key.equalsIgnoreCase("stats.enable"))
					{
						prefsManager = PreferenceStore.getInstance(context); 
						if(properties.getProperty(key).equalsIgnoreCase("false"))
						{
							prefsManager.setStatsEnable(false); 
						}
						else
						{	
							prefsManager.setStatsEnable(true); 
						}

					}

					if(key.equalsIgnoreCase("display.bookshelf"))
					{
						prefsManager = PreferenceStore.getInstance(context); 
						if(properties.getProperty(key).equalsIgnoreCase("false"))
						{
							prefsManager.setLoadBookshelf(false); 
						}
						else
						{	
							prefsManager.setLoadBookshelf(true); 
						}

					}

					if(key.equalsIgnoreCase("display.buy"))
					{
						appSettings.put(key, properties.getProperty(key));
						dataStore.insertAnnotation(key, properties.getProperty(key));
					}
					if(key.equalsIgnoreCase("display.cp"))
					{
						prefsManager = PreferenceStore.getInstance(context); 
						if(properties.getProperty(key).equalsIgnoreCase("false"))
						{
							prefsManager.setCpStatus(false); 
						}
						else
						{	
							prefsManager.setCpStatus(true); 
						}

					}
				}
			} 
			catch (IOException e) {
				e.printStackTrace();
			}			 
		} 
		// A log level that is not an integer is ignored, and the current level stays.
		String logLevel = (String)appSettings.get("app.log.level");
		if (logLevel != null) {
			try {
				int level = Integer.parseInt(logLevel);
				LogConfig.setLogLevel(level);
			} catch (Exception e) { }
		}
		// Home-on-bookshelf and manual sync are on only for "true", while store sync is on unless
		// the value is "false", so a missing key turns only store sync on.
		PreferenceStore.getInstance(context).setStartOptions("true".equalsIgnoreCase(appSettings.get("app.bookshelf.home")),
				!"false".equalsIgnoreCase(appSettings.get("app.store.sync")), "true".equalsIgnoreCase(appSettings.get("app.manual.sync")));
		serverUrl = (String)appSettings.get("server.url");
		apiVersion = (String)appSettings.get("server.api.version");
		privateKey = (String)appSettings.get("privatekey");
		loginUrl = (String)appSettings.get("login.url");
		displayBuy = (String)appSettings.get("display.buy");
		// Plain string concatenation: server.url S and server.api.version V give S+V, and
		// endpoints such as "/login" are appended to it. A missing value shows up as the text
		// "null".
		baseApiUrl = serverUrl + apiVersion;  
		deviceId = Secure.getString(context.getContentResolver(), "android_id"); 
		androidId = deviceId;
		locale = (String)appSettings.get("application.locale");

		// empty catalogue: block until the first catalogue page is in (or the sync fails); the
		// lock is held from before the sync starts until wait() releases it, so no wake-up is lost
		if(dataStore.countCatalogEntries() == 0){
			// loadSettings is public, so a later call that finds the catalogue empty blocks its
			// caller the same way.
			synchronized (syncLock) {
				new Thread(new CatalogueSyncRunnable(this)).start();
				try {
					syncLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public List<ReadingRecord> getAnnotations(String bookId, int type) {
		return dataStore.queryRecords(bookId, type);
	}

	@Override
	public List<Book> getBooksPage(int offset, int limit, int type, String orderBy, String category) {
		return dataStore.queryBooks(offset, limit, type, orderBy, category);
	}

	@Override
	public Book getCatalogEntry(String bookId) {
		return dataStore.findBook(bookId);
	}

	@Override
	public void syncOfflineBookmarks(LocalBook book) throws BookstoreException {
		JSONObject isbn = buildBookmarkSyncRequest(book,AnnotationType.OFFLINE_BOOKMARK);
		String requestUrl = resolveRequestUrl(book.getBookId());
		Log.d("EpubSync", "syncRequestUrl="+requestUrl);
		JsonPostRequest request = null;

		Log.d("EpubSync", "syncOfflineBookMarks jsonRequest="+isbn.toString());

		if(!bookmarksEmpty){
			request = new JsonPostRequest(requestUrl + "/api/v2.0/epub/syncOfflineBookmarks", isbn, null);
			try {				
				ByteArrayOutputStream e = request.execute();
				Log.d(TAG,"epub-syncOfflineBookMarks response="+ e.toString());
				boolean isBookType = isSupportedBookType(book);
				syncResponseHandler.parseHighlightsResponse(e.toString(), true, this, isBookType);
				if(!isBookType){
					// The token is saved to the plain or Cp key according to isSupportedBookType,
					// while buildBookmarkSyncRequest read its timestamp by the "_" id test.
					timeStampStore.setStringIfNotNull( onlineBookmarkTimeStampKey+"@", BookstoreConfig.getToken());
				}
				else {
					timeStampStore.setStringIfNotNull( onlineBookmarkCpTimeStampKey+"@", BookstoreConfig.getToken());
				}	  
			} catch (JSONException e) {
				e.printStackTrace();
			}  catch (PlatformException e) {
				e.printStackTrace();
			}
		} else{
			Logger2.debug(getClass(), "syncOfflineBookmarks:: Request is empty please check");
		}
	} 

	@Override
	public void syncOfflineHighlights(LocalBook book) throws BookstoreException {
		JSONObject request = buildHighlightSyncRequest(book, AnnotationType.OFFLINE_HIGHLITES);
		String requestUrl = resolveRequestUrl(book.getBookId());
		Log.d("EpubSync", "syncRequestUrl="+requestUrl);
		Log.d("EpubSync", "syncOfflineHighlights jsonRequest="+request.toString());

		if(!highlightsEmpty){
			JsonPostRequest afterCreatingrequest = new JsonPostRequest(requestUrl + "/api/v2.0/epub/syncOfflineHighlights", request, null);
			try {
				ByteArrayOutputStream e = afterCreatingrequest.execute();
				Log.d(TAG, "syncOfflineHighlights response="+ e.toString());
				boolean isBookType = isSupportedBookType(book);
				syncResponseHandler.parseAnnotationsResponse(e.toString(), true, this, isBookType);
				if(!isBookType){
					timeStampStore.setNonNullValue( onlineHighlightsTimeStampKey+"@", BookstoreConfig.highlightToken);
				}
				else {
					timeStampStore.setNonNullValue( onlineHighlightsCpTimeStampKey+"@", BookstoreConfig.highlightToken);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PlatformException e) {
				e.printStackTrace();
			}
		} else{
			Logger2.debug(getClass(), "syncOfflineHighlights:: Request is empty please check");
		}
	}

	@Override
	public List<ReadingRecord> getOnlineBookmarks(String bookId) {
		return dataStore.queryRecordsByTag(bookId);
	}

	@Override
	public ReadingRecord getBookmarkByOfflineId(String offlineId) {
		return dataStore.findRecordByName(offlineId);
	}

	@Override
	public ContentProviderResult[] deleteBookmarkBatch(List<ReadingRecord> bookmarks) {
		return dataStore.applyRecordUpdates(bookmarks);
	}

	@Override
	public ContentProviderResult[] batchUpdateBookmarks(List<ReadingRecord> bookmarks) {
		return dataStore.applyRecordOps(bookmarks);
	}


	@Override
	public List<ReadingRecord> getBookmarksInRange(String auth, String pageNum) {		
		return dataStore.queryRecordsByBook(auth, pageNum);
	}

	@Override
	public List<ReadingRecord> getHighlightsInRange(String auth, String pageNum) {
		return dataStore.queryRecordsByPair(auth, pageNum);
	}

	@Override
	public List<ReadingRecord> syncOnlineHighlights(LocalBook book) throws BookstoreException {
		JSONObject request  = buildAuthSyncRequest(book,AnnotationType.ONLINE_HIGHLITES);
		String requestUrl = resolveRequestUrl(book.getBookId());
		Log.d("EpubSync", "syncRequestUrl="+requestUrl);
		Log.d("EpubSync", "syncOnlineHighlights jsonRequest="+request.toString());
		JsonPostRequest afterCreatingrequest = new JsonPostRequest(requestUrl+"/api/v2.0/epub/syncOnlineHighlights", request, null);
		try {
			ByteArrayOutputStream e = afterCreatingrequest.execute();
			Log.d("EpubSync", "syncOnlineHighlights response="+ e.toString());

			boolean isBookType = isSupportedBookType(book);
			syncResponseHandler.parseAnnotationsResponse(e.toString(), false, this, isBookType);
			if(!isBookType){
				timeStampStore.setNonNullValue( onlineHighlightsTimeStampKey+"@", BookstoreConfig.highlightToken);
			}
			else {
				timeStampStore.setNonNullValue( onlineHighlightsCpTimeStampKey+"@", BookstoreConfig.highlightToken);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PlatformException e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	public List<BookInfo2> getHighlightsRange(String authorId, String spineIdRef) {		
		return dataStore.queryMappings(authorId, spineIdRef);
	}

	@Override
	public List<ReadingRecord> getPdfBookmarks(String bookId) {
		return dataStore.queryRecordsByStatus(bookId);
	}

	@Override
	public boolean isBuyEnabled() {
		// A case-sensitive substring test: "true" enables buying, while "TRUE", "false" and a
		// missing setting do not.
		return displayBuy != null ? displayBuy.contains("true") : false;
	} 

	@Override
	public int getNoteCount() {		
		return dataStore.countLocalBooks();
	}

	@Override
	public int deleteByBook(String bookId) {		
		return dataStore.deleteFromShelf(bookId);
	}

	@Override
	public LocalBook getBookById(String bookId) {
		return dataStore.findLocalBook(bookId);
	}

	@Override
	public List<ReadingRecord> getHighlights(String auth) {
		return dataStore.queryRecordsByName(auth);
	}

	@Override
	public void removeSettings() {
		dataStore.countBooks();		
	}

	@Override
	public boolean isLoggedIn() {
		return appSettings.get("AuthSettings")!= null;
	}

	@Override
	public int getCatalogCount() {
		return dataStore.countCatalogEntries();
	}

	@Override
	public int getFilteredTotal(int type, String searchString, String category) {
		return dataStore.countCatalogMatches(type, searchString, category);
	}

	@Override
	public int getFilteredItemCount(int type, String searchString, String category) {
		return dataStore.countShelfMatches(type, searchString, category);
	}

	@Override
	public void resetDeviceState() {
		prefsManager = PreferenceStore.getInstance(context);
		// Overwrites the Cp books uid, which removeBook uses to name the PDF file it deletes for
		// ids containing "_".
		prefsManager.setCpBooksUid("1111");
	}

	@Override
	public void logout() throws BookstoreException {
		try {
			if (deregisterDevice()) {
				if(dataStore.listLocalBooks() != null){
					dataStore.listLocalBooks().clear();
				}				
				// Pending downloads of plain book ids are dropped, and the active one is cancelled
				// if it heads the queue. Ids containing "_" stay queued. A worker still running
				// with an empty queue is cancelled.
				if (bookDownloader != null) {
					if(!bookDownloader.pendingQueue.isEmpty()){
						for(String epubId : bookDownloader.pendingQueue ){
							if(!epubId.contains("_")){
								if(bookDownloader.pendingQueue.peek().equals(epubId)){
									bookDownloader.cancel(true, true);
								}
								bookDownloader.pendingQueue.remove(epubId);
							}

						}
					}
					if(bookDownloader.pendingQueue.isEmpty()){
						if(bookDownloader.isRunning()){
							bookDownloader.cancel(true, true);
						}
					}			
				}

				String cpBookspath = null;
				List<LocalBook> cpbooklist = nullToEmptyList(dataStore.listAllLocalBooks());
				// Deletes the downloaded files of plain-id books only; books whose id contains "_"
				// keep their files.
				for(LocalBook cpbook : cpbooklist){
					if (cpbook.getSourceUrl() != null&&!cpbook.getBookId().contains("_")) {
						cpBookspath = cpbook.getSourceUrl();
						deleteFile(cpBookspath);
					}
				}


				// Clears login and both sync anchors in the store and in memory, so the next
				// catalogue and bookshelf syncs run in full.
				dataStore.deleteBookByName("AuthSettings");
				appSettings.put("AuthSettings", null);
				appSettings.put("app.catlogs.syncanchor",null);
				dataStore.deleteSelection(0);
				dataStore.deleteBookByName("app.bookshelf.syncanchor" );
				dataStore.deleteBookByName("app.catlogs.syncanchor");

				resetProvider();

				dataStore.countBooks();
				prefsManager = PreferenceStore.getInstance(context);
				String uid = prefsManager.getUid();
				deleteFile(Environment.getExternalStorageDirectory()+"/Android/data/com.zendanor.nahb.android.ebookstore/book/" + uid);
				deleteFile(Environment.getExternalStorageDirectory()+"/Android/data/com.zendanor.nahb.android.ebookstore/ebooks/" + uid + ".pdf");
				// Only the four plain timestamp keys are reset to "0". The Cp keys keep their
				// values, so books whose id contains "_" resume from their last sync point.
				timeStampStore.setStringIfNotNull( this.onlineBookmarkTimeStampKey+"@", "0");
				timeStampStore.setNonNullValue(this.onlineHighlightsTimeStampKey+"@", "0");
				timeStampStore.setStringIfNotNull( this.onlineBookmarkPdfTimeStampKey+"@", "0");
				timeStampStore.setNonNullValue(this.onlineHighlightsPdfTimeStampKey+"@", "0");
				context.sendBroadcast(refreshUiIntent); 
			}
		} catch (Exception e) {			
			e.printStackTrace();
			throw new BookstoreException(context.getString(R.string.txt_server_error));            
		}		
	} 

	public void storeEncryptedSession(String data) {
		// The data is encrypted with the key provider's key and committed synchronously under the
		// analytics site id, so readEncryptedValue can read it back with that id.
		SharedPreferences prefs = context.getSharedPreferences("analytics", 0);

		Log.d("AWS","EncData:"+AesEncryptor.encryptBase64WithKey(data, keyProvider.getKey()));

		prefs.edit().putString(AnalyticsTracker.getInstance(context).getSiteId(), AesEncryptor.encryptBase64WithKey(data, keyProvider.getKey())).commit();
	}

	@Override
	public String readEncryptedValue(String clientName) {
		SharedPreferences prefs = context.getSharedPreferences("analytics",0);
		String encDatasg = prefs.getString(clientName, "");

		return AesCrypto.decryptRawAes(encDatasg, keyProvider.getKey()); 
	}

	@Override
	public String getStoredValue(String bookTile) {		
		return dataStore.getBookTitle(bookTile);
	}

	@Override
	public void syncOnlinePdfBookmarks(LocalBook book)throws BookstoreException{
		JSONObject request = buildBookRequestLegacy(AnnotationType.ONLINE_PDF_BOOKMARK,book);
		String requestUrl = resolveRequestUrl(book.getBookId());

		Log.d("PdfSync", "syncRequestUrl="+requestUrl);
		Log.d("PdfSync", "syncOnlineBookMarksPDF jsonRequest="+request.toString());
		JsonPostRequest afterCreatingrequest = new JsonPostRequest(requestUrl+"/webcall/synconlineuserbookmarks", request, null);
		try {
			ByteArrayOutputStream e = afterCreatingrequest.execute();
			Log.d("PDFSYNC","syncOnlineBookMarksPDF :response-"+e.toString()); 

			boolean isBookType = isSupportedBookType(book);
			syncResponseHandler.parseBookmarkJsonResponse(e.toString(), false, this.instance, isBookType); 
			if(!isBookType){
				timeStampStore.setStringIfNotNull( onlineBookmarkPdfTimeStampKey+"@", BookstoreConfig.getToken());
			}
			else {
				timeStampStore.setStringIfNotNull( onlineBookmarkCpPdfTimeStampKey+"@", BookstoreConfig.getToken());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PlatformException e) {
			e.printStackTrace();
		} 
		return;

	}

	@Override
	public void syncOfflinePdfBookmarks(LocalBook book) throws BookstoreException {
		JSONObject request = buildPdfBookmarkSyncRequest(book,AnnotationType.OFFLINE_PDF_BOOKMARK);
		String requestUrl = resolveRequestUrl(book.getBookId());

		Log.d("PdfSync", "syncRequestUrl="+requestUrl);
		Log.d("PdfSync", "syncOfflineBookMarksPDF jsonRequest="+request.toString());
		JsonPostRequest afterCreatingrequest = null;
		if(!bookmarksEmpty){
			afterCreatingrequest = new JsonPostRequest(requestUrl+"/webcall/syncofflineuserbookmarks", request, null);
			try {
				ByteArrayOutputStream e = afterCreatingrequest.execute();
				boolean isBookType = isSupportedBookType(book);
				syncResponseHandler.parseBookmarkJsonResponse(e.toString(), true, this.instance, isBookType); 
				if(!isBookType){
					timeStampStore.setStringIfNotNull( onlineBookmarkPdfTimeStampKey+"@", BookstoreConfig.getToken());
				}
				else {
					timeStampStore.setStringIfNotNull( onlineBookmarkCpPdfTimeStampKey+"@", BookstoreConfig.getToken());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PlatformException e) {
				e.printStackTrace();
			}
		} else{
			Logger2.debug(getClass(), "syncOfflineBookmarks:: Request is empty please check");
		}
		return ;	
	}

	@Override
	public List<ReadingRecord> syncOnlinePdfNotes(LocalBook book)throws BookstoreException {
		JSONObject request = buildBookRequest(AnnotationType.ONLINE_PDF_NOTES,book);
		String requestUrl = resolveRequestUrl(book.getBookId());

		Log.d("PdfSync", "syncRequestUrl="+requestUrl);
		Log.d("PdfSync", "syncOnlineNotesPDF jsonRequest="+request.toString());
		JsonPostRequest afterCreatingrequest = new JsonPostRequest(requestUrl +"/webcall/synconlineusernotes", request, null);
		try {
			ByteArrayOutputStream e = afterCreatingrequest.execute();
			boolean isBookType = isSupportedBookType(book);
			syncResponseHandler.parseNotesJsonResponse(e.toString(), false, this.instance,isBookType); 
			if(!isBookType){
				timeStampStore.setNonNullValue( onlineHighlightsPdfTimeStampKey+"@", BookstoreConfig.highlightToken);
			}
			else {
				timeStampStore.setNonNullValue( onlineHighlightsCpPdfTimeStampKey+"@", BookstoreConfig.highlightToken);
			}
		} catch (JSONException e) {
			Log.d(TAG, "syncOnlineNotesPDFtest JSONException= " +e.toString());
			e.printStackTrace();
		}  catch (PlatformException e) {
			Log.d(TAG, "syncOnlineNotesPDFtest PlatformException= " +e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.d(TAG, "syncOnlineNotesPDFtest Exception= " +e.toString());
		}
		return null;		
	}

	@Override
	public void syncOfflinePdfNotes(LocalBook book) throws BookstoreException {

		JSONObject request = buildPdfNotesSyncRequest(book,AnnotationType.OFFLINE_PDF_NOTES);
		String requestUrl = resolveRequestUrl(book.getBookId());

		Log.d("PdfSync", "syncRequestUrl="+requestUrl);
		Log.d("PdfSync", "syncOfflineNotesPDF jsonRequest="+request.toString());
		JsonPostRequest afterCreatingrequest = null;
		if(!highlightsEmpty){
			afterCreatingrequest = new JsonPostRequest(requestUrl+"/webcall/syncofflineusernotes", request, null);
			try {
				ByteArrayOutputStream e = afterCreatingrequest.execute();
				boolean isBookType = isSupportedBookType(book);
				syncResponseHandler.parseNotesJsonResponse(e.toString(), true, this.instance,isBookType); 
				if(!isBookType){
					timeStampStore.setNonNullValue( onlineHighlightsPdfTimeStampKey+"@", BookstoreConfig.highlightToken);
				}
				else {
					timeStampStore.setNonNullValue( onlineHighlightsCpPdfTimeStampKey+"@", BookstoreConfig.highlightToken);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PlatformException e) {
				e.printStackTrace();
			}
		} else{
			Logger2.debug(getClass(), "syncOfflineNotes:: Request is empty please check");
		}
		return ;	
	}

	@Override
	public ReadingRecord getAnnotationByKey(String auth) {
		return dataStore.findRecordByBook(auth);
	}

	@Override
	public ReadingRecord getSelectionItemById(long id) {
		Log.d("AWS", "pageView  storage"+dataStore);
		// The logging line runs the same store query as the return, so each call queries the store
		// twice.
		Log.d("AWS", "pageView  storage.getPDFSelectionItemfromTable"+dataStore.findRecordById(id));
		return dataStore.findRecordById(id);
	}

	@Override
	public Map<String, String> getSettings() {		
		return appSettings;
	}

	@Override
	public void syncOnlineBookmarks(LocalBook book) throws BookstoreException {	
		JSONObject request  = buildAuthSyncRequest(book,AnnotationType.ONLINE_BOOKMARK);
		String requestUrl = resolveRequestUrl(book.getBookId());
		Log.d("EpubSync", "syncRequestUrl="+requestUrl);
		Log.d("EpubSync", "syncOnlineBookMarks jsonRequest="+request.toString());
		JsonPostRequest afterCreatingrequest = new JsonPostRequest(requestUrl+"/api/v2.0/epub/syncOnlineBookmarks", request, null);
		try {
			ByteArrayOutputStream e = afterCreatingrequest.execute();
			boolean isBookType = isSupportedBookType(book);
			syncResponseHandler.parseHighlightsResponse(e.toString(), false, this, isBookType);
			if(!isBookType){
				timeStampStore.setStringIfNotNull( onlineBookmarkTimeStampKey+"@", BookstoreConfig.getToken());
			}
			else {
				timeStampStore.setStringIfNotNull( onlineBookmarkCpTimeStampKey+"@", BookstoreConfig.getToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}  catch (PlatformException e) {
			e.printStackTrace();
		}  catch (Exception e) {			
			e.printStackTrace();
		}  
	} 

	@Override
	public void startBackgroundSync(LocalBook book) {

		// The lock covers only creating and starting the thread; the sync itself runs on the new
		// thread after the lock is released.
		synchronized (this) {		
			SyncBookmarkAndNotesThread bkDwn = new SyncBookmarkAndNotesThread(this, book);
			bkDwn.start();
		}
	}

	@Override
	public void startBackgroundPdfSync(LocalBook book) {
		synchronized (this) {
			SyncPdfBookmarkAndNotesThread bkPdfDwn = new SyncPdfBookmarkAndNotesThread(this, book);
			bkPdfDwn.start();
		}
	}	


	@Override
	public ContentProviderResult[] bulkInsert(List<ReadingRecord> readingRecords) {		
		return dataStore.applyRecordBatch(readingRecords);
	}



	@Override
	public BookDownloader getBookDownloader() { 
		return bookDownloader;
	}

	@Override
	public LocalBook getBookByUid(String uid) { 
		return dataStore.findLocalBookByName(uid);
	}

	String getConfigBaseUrl() {
		// Base URL for the per-book configuration files; all the config-file helpers below start
		// from it.
		return (String)appSettings.get("config.url");
	} 



	HttpURLConnection openConfigConnection(String urlPath) throws IOException {
		// Opens a GET connection with an 8-second connect timeout and connects before returning.
		// The caller must disconnect it or read its stream.
		URL url = new URL(getConfigPath(urlPath));
		HttpURLConnection urlConnection = null;

		urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setRequestMethod("GET");
		urlConnection.setConnectTimeout(8000);
		urlConnection.connect();
		return urlConnection;
	}


	String getConfigPath(String bookId) {		
		// Worked case: with config.url B and id "100", the path is "B/100.xml", since
		// File.separator is "/" on Android.
		return getConfigBaseUrl() + File.separator + bookId + ".xml";
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public InputStream openStream(String configPath) throws IOException {
		// Wraps the connection stream in an 8 KB buffer, keeps it in the inputStream field, and
		// leaves closing it to the caller.
		InputStream inputStream1 = openConfigConnection(configPath).getInputStream();
		inputStream = new BufferedInputStream(inputStream1, 8192);
		return inputStream;
	}



	@Override
	public Boolean isSyncEnabled() {		
		return syncEnabled;
	}

	@Override
	public long getRemoteTimeStamp(String bookId) {
		long timeStamp = 0;
		HttpURLConnection connection;
		try {
			connection = this.openConfigConnection(bookId);
			timeStamp = connection.getLastModified();

			disconnectConnection(connection);
		} catch (MalformedURLException e) { 
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace();
		}
		return timeStamp;
	}

	@Override
	public List<String> getBookFilePaths(String pattern){
		return dataStore.listBookIds(pattern);
	}

	public long getLocalTimeStamp(String coverIsbn) {	
		return dataStore.getLastModified(coverIsbn);
	}



	@Override
	public void openUrlInBrowser(String urlText) {
		String link = urlText;
		if (!(link.startsWith("http://") || link.startsWith("https://"))) {
			link = "http://" + link;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		context.startActivity(intent);
	}

	@Override
	public boolean deregisterDevice() throws BookstoreException{
		// Every failure is rethrown as BookstoreException with the original message, which logout
		// then replaces with the server-error text.
		try {
			JSONObject request = buildBaseJson();			
			String url = baseApiUrl + "/deregisterdevice";
			JsonPostRequest requestObj = new JsonPostRequest(url, request, null);     	  
			ByteArrayOutputStream response = requestObj.execute();	
			return responseParser.parseSignOutResponse(response.toString());
		} catch (Exception e) {
			throw new BookstoreException(e.getMessage());
		}
	}

	@Override
	public boolean isConfigOutdated(String bookId){      


		boolean isConfigOutdated = false;
		// For ids containing "_", the remote file is named by the part before the first "_", while
		// the local timestamp is still looked up by the full id.
		if(!bookId.contains("_")){
			long serverTimeStamp = getRemoteTimeStamp(bookId);
			long localTimeStamp = getLocalTimeStamp(bookId);		
			Log.i("Config File Download", "from serverTimeStamp:"+ serverTimeStamp);
			Log.i("Config File Download", "from localTimeStamp" + localTimeStamp);
			// Outdated only when the server reports a positive time that differs from the local
			// one. For example, server 1700 and local 1600 give true, while server 0, meaning the
			// header is missing or the server is unreachable, gives false.
			if (serverTimeStamp >0 ){
				if(serverTimeStamp != localTimeStamp){  
					isConfigOutdated = true;
				}
			} 
		}else{
			long serverTimeStamp = getRemoteTimeStamp(bookId.substring(0, bookId.indexOf("_")));
			long localTimeStamp = getLocalTimeStamp(bookId);		
			Log.i("Config File Download", "from serverTimeStamp:"+ serverTimeStamp);
			Log.i("Config File Download", "from localTimeStamp" + localTimeStamp);
			if (serverTimeStamp >0 ){
				if(serverTimeStamp != localTimeStamp){  
					isConfigOutdated = true;
				}
			}
		}
		return isConfigOutdated;
	}

	@Override
	public int deleteImageShelf(String bookId) {
		// Returns the store's match count for the book; removeBook calls it last.
		int count1=dataStore.countMatches(bookId);
		Log.d("IMAGESHELF"	,	"BookshelfAdapter deleteImageShelf = "+count1);
		Log.i("Config File Download", "from deleteImageShelf"+ count1);
		return count1;
	}

	@Override
	public List<LocalBook> getBookshelf() {
		return dataStore.listLocalBooks();
	}

	@Override
	public LocalBook getBookByTitle(String title) {
		return dataStore.findLocalBook(title);
	}

	@Override
	public List<ReadingRecord> getNotesForBook(String bookId) {
		return dataStore.queryRecordsByAuthor(bookId);
	}

	/**
	 * Not part of the interface; pdfBookmarkChanges uses it as its source of records.
	 */
	public List<ReadingRecord> getBookmarksForBook(String bookId) {
		return dataStore.queryRecordsByFormat(bookId);
	}

}
