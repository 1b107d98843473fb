/*
 * Downloads the books whose ids wait in the repository's pending queue, one at a time, on whatever
 * thread calls run. run peeks at the head id, checks the network and calls downloadBook.
 * downloadBook finds a URL: by a JSON POST for plain ids, or from the "pending_download_url"
 * preferences for ids with an underscore. It then starts a DownloadTask thread and blocks on the
 * repository's sync lock until the sync flag is cleared. cancel clears that flag itself or sets
 * cancelled for the task, and markers and broadcasts keep the UI up to date. setAuthSettings and
 * setNetworkOptions should be called before run, since downloadBook and isNetworkAvailable read
 * what they store.
 */
package com.zendanor.client.android.bookstore.response.image;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.response.parser.ResponseParser;
import com.zendanor.client.android.bsa.data.Store;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.net.http.request.JsonPostRequest;
import com.zendanor.client.net.http.request.PlatformException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDownloader implements Runnable {
	private String authSettings;
	int errorCode = 0;

	public void setAuthSettings(Map<String, String> store) {
		// Sent as the "uid" field of every download URL request; it stays null until this is
		// called.
		authSettings = store.get("AuthSettings");
	}

	private boolean paused = false;
	SharedPreferences pendingPrefs;
	Context context;
	public ConcurrentLinkedQueue<String> pendingQueue;
	BookstoreRepository bookstoreManager;
	String ebooksDir;
	Store serviceClient;
	Thread downloadThread = null;
	private Object lock = new Object();
	String currentBookId;
	static final String TAG = BookDownloader.class.getSimpleName();

	private ResponseParser downloadStore;
	long startTime;

	private JSONObject jsonParams;
	private String apiUrl;
	/**
	 * Both paths are built once, when the class loads, from the external storage root at that
	 * moment.
	 */
	public static String BOOK_DIR = Environment.getExternalStorageDirectory()
			.getPath()
			+ File.separatorChar
			+ "Android/data/com.zendanor.nahb.android.ebookstore/book";

	public static String EBOOK_DIR = Environment.getExternalStorageDirectory()
			.getPath()
			+ File.separatorChar
			+ "Android/data/com.zendanor.nahb.android.ebookstore/ebooks";

	public Intent connectionChangeIntent = new Intent(
			"com.zendanor.nahb.android.bookstore.activity.connection.change");

	public Intent openBookIntent = new Intent(
			"com.zendanor.nahb.android.bookstore.refresh.ui");
	boolean wifiOnly = false;
	boolean cellularAllowed = false;
	com.zendanor.epub.opf2.Book analyticsTracker;

	private boolean running;
	private boolean stopped = false;
	boolean networkLost = false;
	volatile boolean cancelled = false;
	boolean finished = false;

	public BookDownloader(Context pContext, Store pStore, JSONObject jparms,
			String url, String pDeviceId) {
		context = pContext;
		// The repository supplies the pending queue and the sync flag and lock that downloadBook
		// waits on and cancel releases.
		bookstoreManager = BookstoreSyncManager.getInstance(context);
		serviceClient = pStore;
		jsonParams = jparms;
		apiUrl = url;
		ebooksDir = pDeviceId;
		pendingQueue = bookstoreManager.getPendingUrls();

		downloadStore = new ResponseParser(pContext);
		pendingPrefs = context.getSharedPreferences("pending_download_url",
				0);
	}

	public void sendDownloadCompleteEvent(long time, String bookid, int format,
			long sizeInKb) {
		AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);

		if (tracker.getAnalyticsManager() != null) {
			// Records the size in kilobytes as a text attribute and the time as a metric; nothing
			// is recorded when the tracker has no analytics manager.
			AnalyticsEvent event = tracker.getAnalyticsManager()
					.getEventClient().createEvent("bookDownloadComplete")
					.withAttribute("fileSize", String.valueOf(sizeInKb))
					.withMetric("bookDownloadTime", (double) time);
			String previousSecTitle = bookid + "screenName";
			SharedPreferences referrerPref = context.getSharedPreferences(
					"analytics", 0);
			String previousSectionName = referrerPref.getString(
					previousSecTitle, null);

			event.addAttribute("screenName", "Bookshelf");
			tracker.addBookId(event, bookid);
			tracker.addFormatAttribute(event, format);
			tracker.addCommonAttributes(event);
			tracker.getAnalyticsManager().getEventClient().recordEvent(event);
		}
	}

	public void enqueue(Book book) {
		// Ids already queued are ignored, so enqueueing a book twice does not download it twice.
		if (!(pendingQueue.contains(book.getBookId()))) {
			pendingQueue.add(book.getBookId());
			// The marker and UI refresh happen only while the sync flag is set, as it is while
			// downloadBook waits on a running download.
			if (bookstoreManager.isSyncEnabled()) {
				serviceClient.addMarker(book.getBookId(), 5, 0, null);
				context.sendBroadcast(openBookIntent);

			}

		}
	}

	public void sendDownloadStartEvent(String bookid, int format) {
		String event_id = "bookDownloadStart";

		AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);

		// Same guard as the complete event: with no analytics manager the start is silently not
		// recorded.
		if (tracker.getAnalyticsManager() != null) {
			AnalyticsEvent event = tracker.getAnalyticsManager()
					.getEventClient().createEvent(event_id);
			tracker.addBookId(event, bookid);
			tracker.addFormatAttribute(event, format);
			tracker.addCommonAttributes(event);

			String previousSecTitle = bookid + "screenName";
			SharedPreferences referrerPref = context.getSharedPreferences(
					"analytics", 0);
			String previousSectionName = referrerPref.getString(
					previousSecTitle, null);

			event.addAttribute("screenName", "Bookshelf");
			tracker.getAnalyticsManager().getEventClient().recordEvent(event);
		}
	}

	FileOutputStream fileOutput;

	public boolean isRunning() {
		return running;
	}

	static public void deleteDirectory(String path) {
		File rootBook = new File(path);
		// exec starts the delete as a separate process and returns without waiting for it, and an
		// IOException from starting it is ignored.
		if (rootBook.exists()) {
			String deleteCmd = "rm -r " + path;
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(deleteCmd);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns false when there is no active network, when it is not Wi-Fi while set Wi-Fi only, or
	 * when any exception is thrown.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				// With wifiOnly set, any connected network other than Wi-Fi counts as unavailable;
				// cellularAllowed is not consulted here.
				return ni.isConnectedOrConnecting() && (!wifiOnly || ni.getType() == ConnectivityManager.TYPE_WIFI);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	BufferedInputStream bufferedInput;

	@SuppressWarnings("null")
	private void downloadBook(String bookId) throws PlatformException,
			JSONException {

		LocalBook item = serviceClient.findLocalBook(bookId);
		String downloadurl = null;
		// Ids without an underscore ask the server for the URL, and the parser reads it from the
		// response for this local book.
		if (!bookId.contains("_")) {
			jsonParams.put("bid", bookId);
			jsonParams.put("uid", authSettings);
			JsonPostRequest cfgRequest = null;
			ByteArrayOutputStream jsonObject = null;
			cfgRequest = new JsonPostRequest(apiUrl, jsonParams, null);
			jsonObject = cfgRequest.execute();
			downloadurl = downloadStore.parseDataWithBookKey(jsonObject
					.toString(), serviceClient, item);
		} else {
			if (pendingPrefs != null) {
				// stored value has the form "<url>@<extra>"
				String value = pendingPrefs.getString(bookId, "");
				// Only the part before the first "@" is used as the URL.
				value = value.split("@")[0];
				if (value != null) {
					downloadurl = value;
				}
			}
		}
		// A null URL means nothing can be downloaded, so the book gets marker 6 and a
		// "urlnotfound" broadcast instead of a download.
		if (downloadurl != null) {
			item.setDownloadUrl(downloadurl);

			// Marker 3 is set here, before the task starts; when the URL is missing, marker 6 is
			// set instead.
			serviceClient.addMarker(bookId, 3, 0, null);

			context.sendBroadcast(openBookIntent);

			bookstoreManager.setSyncEnabled(true);
			// The marker and the flag come before the thread starts, so a quick download's own
			// markers and its clearing of the flag are not overwritten.
			// The thread is named after the book title.
			downloadThread = new Thread(new DownloadTask(this, item),
					item.getBookName());

			downloadThread.start();
			startTime = System.currentTimeMillis();
			// block until the download thread clears the sync flag
			// The flag is set before the loop and rechecked under the lock after each wake, so a
			// notify only ends the wait once the flag is cleared. Interrupts are logged and the
			// wait goes on.
			synchronized (bookstoreManager.getSyncLock()) {
				while (bookstoreManager.isSyncEnabled()) {
					try {
						bookstoreManager.getSyncLock().wait();
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}
		} else {
			// The "downloadnu" extra sets this case apart from a failure during download, which
			// run reports with "connection".
			serviceClient.addMarker(bookId, 6, 0, null);
			Intent refreshUiIntent = new Intent(
					"com.zendanor.nahb.android.bookstore.refresh.urlnotfound");
			refreshUiIntent.putExtra("ItemId", bookId);
			refreshUiIntent.putExtra("DownloadUrl", "downloadnu");

			context.sendBroadcast(refreshUiIntent);
		}
	}

	/**
	 * Stops the book being downloaded (current): its task stops at its next read, drops the part
	 * file and then wakes this downloader; with no task running the downloader is woken here.
	 * stop also marks this downloader stopped.
	 */
	public void cancel(boolean current, boolean stop) {
		stopped = stop;
		// The field is read once, so the alive check and the decision use the same thread even if
		// downloadBook replaces it.
		Thread task = downloadThread;
		if (current && task != null && task.isAlive()) {
			// The flag is volatile, so the task thread sees it without taking the lock.
			cancelled = true;
		} else {
			synchronized (bookstoreManager.getSyncLock()) {
				// Clearing the flag under the lock and then notifying lets the wait loop in
				// downloadBook see the change and return.
				bookstoreManager.setSyncEnabled(false);
				bookstoreManager.getSyncLock().notifyAll();
			}
		}
	}

	/** Ready to go on with the queue: the network is up. */
	public boolean isReady() {
		return isNetworkAvailable();
	}

	public void setNetworkOptions(boolean pWifiOnly, boolean pCellularAllowed) {
		wifiOnly = pWifiOnly;
		cellularAllowed = pCellularAllowed;

	}

	long lastUpdateTime;

	@Override
	public void run() {
		running = true;
		networkLost = false;
		stopped = false;

		// An empty queue skips the loop entirely and run returns at once.
		boolean noneLeft = pendingQueue.size() == 0;
		while (!noneLeft) {
			try {
				// peek leaves the id at the head, so a book whose download is cut short by network
				// loss stays first for the next run.
				String nextBook = pendingQueue.peek();
				boolean connected = isNetworkAvailable();
				// Wi-Fi only (setNetworkOptions) and on another network: the book stays queued
				// until the connection changes.
				if (wifiOnly && !connected) {
					networkLost = true;
					context.sendBroadcast(connectionChangeIntent);
					continue;
				}
				context.sendBroadcast(openBookIntent);
				try {
					downloadBook(nextBook);
					// The head is removed only when the network was not lost; because downloadBook
					// blocks until its task ends, the head is still the book just handled.
					if (!networkLost) {
						if (!pendingQueue.isEmpty()) {
							pendingQueue.remove();
						}
					}
				} catch (Exception ex) {
					try {
						// The short pause gives the connectivity state time to settle before
						// deciding whether the failure was a lost network.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					connected = isNetworkAvailable();
					if (!connected) {
						networkLost = true;
						context.sendBroadcast(connectionChangeIntent);
					} else {
						// With the network up, the failure is blamed on this book: it gets marker
						// 6, and the removal below drops it so the loop moves on to the next id.
						serviceClient.addMarker(nextBook, 6, 0, null);
						Intent refreshUiIntent = new Intent(
								"com.zendanor.nahb.android.bookstore.refresh.urlnotfound");
						refreshUiIntent.putExtra("ItemId", nextBook);
						refreshUiIntent.putExtra("DownloadUrl",
								"connection");
						context.sendBroadcast(refreshUiIntent);
						ex.printStackTrace();
					}
					if (!networkLost) {
						if (!pendingQueue.isEmpty()) {
							pendingQueue.remove();
						}
					}
				}
			} finally {
				// The loop stops on network loss, a stop request or an empty queue. networkLost
				// and stopped are reset only at the start of run.
				if (networkLost || stopped || (pendingQueue.size() == 0)) {
					noneLeft = true;
				}
			}
		}
		// running is set false only here, after the loop ends, so isRunning stays true for the
		// whole time the queue is being worked.
		running = false;
	}
}
