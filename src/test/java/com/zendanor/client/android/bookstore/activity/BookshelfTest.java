/*
 * Drives the store home and bookshelf screens under Robolectric against the LocalStoreApp rule's
 * local server, covering cover caching, granted downloads, opening each format in its reader,
 * deletion, the subscription end date, a missing file, network loss and the shelf's sort, filter
 * and search. Most tests sign up and grant books on the server through ownedShelf, which syncs and
 * opens the shelf; downloadAll then taps every cover and polls the stored rows until the
 * downloader is idle. Results are read from three places: the store's rows through shelfBook, the
 * broadcasts the shadow application recorded, and the intents the shelf started. All helpers share
 * the rule's app, server and store file, so each step sees the rows and broadcasts left by the
 * steps before it in the same test.
 */
package com.zendanor.client.android.bookstore.activity;

import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.collectViews;
import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.covers;
import static com.zendanor.client.android.bookstore.activity.LocalStoreApp.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.adapter.BookshelfAdapter;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bookstore.view.CoverAd;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Bookshelf, downloads and covers as a user reaches them: granted books download, open, expire and go. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

	/**
	 * Account every test signs up with and grants books to; the network tests also grant book 1005
	 * to it directly after the first sync.
	 */
	private static final String USER = "reader@example.org";
	/**
	 * Action of the broadcast a cover tap sends to offer a book's download; its "book.id" extra
	 * carries the LocalBook, which downloadAll reads to learn which ids to wait on.
	 */
	private static final String DOWNLOAD = "com.zendanor.nahb.android.bookstore.downloadbook";
	/**
	 * Class names compared with the started intents' components: the EPUB book 1001 is expected to
	 * start the first, the PDF book 1002 the second.
	 */
	private static final String READER = "com.zendanor.client.android.bookstore.reader.activity.ReaderActivity";
	private static final String PDF_VIEWER = "com.zendanor.client.android.bookstore.reader.activity.SoldeBexMainActivity";

	/**
	 * Gives each test a fresh app, local store server and store file; every helper below works
	 * through it.
	 */
	@Rule
	public LocalStoreApp store = new LocalStoreApp();

	@Test
	public void grantedBooksDownloadWithProgressAndOpenInTheirReadersWithCoversFromTheCache() throws Exception {
		StoreHome home = store.startFromLauncher();
		// the store's covers are fetched and shown
		String shown = "[120x180, 120x180, 120x180, 120x180, 120x180, 120x180]";
		// Cover fetching runs in the background, so this polls until each of the six cover views
		// on the home screen holds a 120x180 bitmap.
		waitUntil("the store's covers", () -> coverSizes(home, R.id.store_home_body_book_image).equals(shown));
		// a store opened again takes them from the cache, asking for none
		int asked = imageRequests();
		StoreHome again = Robolectric.buildActivity(StoreHome.class, new Intent(store.app, StoreHome.class)).setup().get();
		assertEquals(shown, coverSizes(again, R.id.store_home_body_book_image));
		assertEquals(asked, imageRequests());

		Bookshelf shelf = ownedShelf(home, "1001", "1002");
		downloadAll(shelf);
		for (String bookId : new String[] { "1001", "1002" }) {
			String file = shelfBook(bookId).getSourceUrl();
			// A finished download leaves the value 2 in getPageCount, and the file at getSourceUrl
			// must match the server's stub byte for byte: lantern-road.epub for 1001 and
			// harbour-light.pdf for 1002.
			assertEquals(bookId, 2, shelfBook(bookId).getPageCount());
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server-data/books", bookId.equals("1001") ? "lantern-road.epub"
					: "harbour-light.pdf")), Files.readAllBytes(Paths.get(file)));
			// the last progress report, which BookInfo's receiver follows, is 100 with the file
			Intent last = null;
			// Walks every recorded broadcast so that the latest one wins; progress intents name
			// the book in "item" and carry the percentage in "download_book".
			for (Intent sent : shadowOf(store.app).getBroadcastIntents()) {
				if (bookId.equals(sent.getStringExtra("item")) && sent.hasExtra("download_book")) {
					last = sent;
				}
			}
			assertEquals(100, last.getIntExtra("download_book", 0));
			assertEquals(file, last.getStringExtra("download_location"));
		}

		// a tap opens each in its reader with the downloaded file
		Map<String, Intent> opened = new HashMap<String, Intent>();
		// Keyed by the started activity's class, so the order of the covers on the shelf does not
		// matter.
		for (View cover : covers(shelf)) {
			cover.performClick();
			Intent started = shadowOf(shelf).getNextStartedActivity();
			opened.put(started.getComponent().getClassName(), started);
		}
		Intent epub = opened.get(READER);
		assertEquals("1001", epub.getStringExtra("app.bookid"));
		// The EPUB reader receives the shelf row twice, under two extras, and the file it gets
		// must be the downloaded one.
		assertEquals(shelfBook("1001").getSourceUrl(),
				((LocalBook) epub.getSerializableExtra("com.zendanor.nahb.android.bookstore.reader.shelf")).getSourceUrl());
		assertEquals("1001", ((LocalBook) epub.getSerializableExtra("app.mybookshelfitem")).getBookId());
		Intent pdf = opened.get(PDF_VIEWER);
		// The PDF viewer gets the file both as the intent's data URI and as the "filepathbsa"
		// path.
		assertEquals(Uri.fromFile(new File(shelfBook("1002").getSourceUrl())), pdf.getData());
		assertEquals(shelfBook("1002").getSourceUrl(), pdf.getStringExtra("filepathbsa"));
		assertEquals("1002", pdf.getStringExtra("ReaderConstants.BOOK_ID"));
		// BK_string holds the PDF's password encrypted; decrypting it with AesCrypto must give
		// harbour-light, the user password of the stub PDF.
		assertEquals("harbour-light", AesCrypto.decryptBase64WithConfig(pdf.getStringExtra("BK_string")));

		// the shelf shows the covers
		assertEquals("[120x180, 120x180]", coverSizes(shelf, R.id.bookshelf_item_booktemplate));
	}

	@Test
	public void deleteAfterConfirmRemovesTheFileAndTheBooksBookmarksAndOffersTheDownloadAgain() throws Exception {
		Bookshelf shelf = ownedShelf(store.startFromLauncher(), "1001");
		downloadAll(shelf);
		String file = shelfBook("1001").getSourceUrl();
		// Puts a bookmark row for 1001 straight into the reader's bookmarks provider, so the
		// delete can be seen to clear it; the keys are spelled exactly as the provider's rows use
		// them.
		ContentValues bookmark = new ContentValues();
		bookmark.put("book_id", "1001");
		bookmark.put("opf_id", "chapter1");
		bookmark.put("percentange", "10");
		bookmark.put("page_no", 3);
		Uri bookmarks = Uri.parse("content://com.zendanor.nahb.android.bookstore.reader.epub.provider/bookmarks");
		store.app.getContentResolver().insert(bookmarks, bookmark);
		assertEquals(1, store.app.getContentResolver().query(bookmarks, null, "book_id=?", new String[] { "1001" }, null).getCount());

		// A long press asks in an alert dialog; only its positive button confirms the delete.
		covers(shelf).get(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The removal finishes off the main thread, so this polls until the file itself is gone.
		waitUntil("the file removed", () -> !new File(file).exists());
		// After the delete the row stays on the shelf with the value 7 and no source URL, and the
		// provider holds no bookmark rows for the book.
		assertEquals(7, shelfBook("1001").getPageCount());
		assertNull(shelfBook("1001").getSourceUrl());
		assertEquals(0, store.app.getContentResolver().query(bookmarks, null, "book_id=?", new String[] { "1001" }, null).getCount());
		// The identity check proves that the next tap sent a new download offer, so the book can
		// be downloaded again.
		Intent offer = lastBroadcast(DOWNLOAD);
		covers(shelf).get(0).performClick();
		assertFalse(offer == lastBroadcast(DOWNLOAD));
	}

	@Test
	public void aBookPastItsSubscriptionEndRefusesToOpenAndOneBeforeItOpens() throws Exception {
		Bookshelf shelf = ownedShelf(store.startFromLauncher(), "1001");
		downloadAll(shelf);
		// The entitlement end is written as day-month-two-digit year, then hour:minute, then zone,
		// with bars between the parts.
		SimpleDateFormat entitlementDate = new SimpleDateFormat("dd-MM-yy|HH:mm|z");
		LocalBook book = shelfBook("1001");
		// An end one day before now; 24 * 3600 * 1000L is one day in milliseconds, held as a long
		// so the product cannot overflow.
		book.setOpenedAt(entitlementDate.format(System.currentTimeMillis() - 24 * 3600 * 1000L));
		// The changed row is handed to deleteBookRecord and the shelf is redrawn, so the next tap
		// reads the new end date.
		BookstoreSyncManager.getInstance(store.app).deleteBookRecord(book);
		redraw(shelf);
		covers(shelf).get(0).performClick();
		// A book past its end shows the book_expired message and starts no activity.
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shelf.getString(R.string.book_expired), shadowOf(refusal).getMessage().toString());
		assertNull(shadowOf(shelf).getNextStartedActivity());

		// An end seven days ahead lets the same tap start the EPUB reader.
		book.setOpenedAt(entitlementDate.format(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L));
		BookstoreSyncManager.getInstance(store.app).deleteBookRecord(book);
		redraw(shelf);
		covers(shelf).get(0).performClick();
		assertEquals(READER, shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFileTheServerLacksFailsAsNotFoundAndALostConnectionResumesWhenItReturns() throws Exception {
		// Points catalogue entry 1003 at a file the server does not have and saves the store data
		// before the app starts, so its download must fail.
		JSONObject data = store.readStore();
		JSONArray catalogue = data.getJSONArray("catalogue");
		for (int i = 0; i < catalogue.length(); i++) {
			if (catalogue.getJSONObject(i).getString("bid").equals("1003")) {
				catalogue.getJSONObject(i).put("file", "books/missing.epub");
			}
		}
		store.writeStore(data);
		StoreHome home = store.startFromLauncher();
		Bookshelf shelf = ownedShelf(home, "1003");
		downloadAll(shelf);
		// The failed download ends at the value 6, and a urlnotfound broadcast names the book in
		// "ItemId" and carries the fixed text "fileNotFoundException" in "DownloadUrl".
		assertEquals(6, shelfBook("1003").getPageCount());
		Intent notFound = lastBroadcast("com.zendanor.nahb.android.bookstore.refresh.urlnotfound");
		assertEquals("1003", notFound.getStringExtra("ItemId"));
		assertEquals("fileNotFoundException", notFound.getStringExtra("DownloadUrl"));

		// the network drops as the download starts (the server is unreachable): the book stays queued
		store.server.grant(USER, "1005");
		// Book 1005 is granted after the first sync, so a second sync is needed to put it on the
		// shelf.
		shelf = store.syncAndOpenShelf(home);
		ConnectivityManager connectivity = (ConnectivityManager) store.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the same network can be restored afterwards.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		for (View cover : covers(shelf)) {
			cover.performClick();
		}
		// Removes the active network and overwrites the store file with a lone brace, so the
		// download that has just been queued cannot go through.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Files.write(store.storeFile.toPath(), "{".getBytes("UTF-8"));
		String lost = shelf.getString(R.string.connection_not_available);
		// Waits for three things at once: an alert dialog exists, it shows
		// connection_not_available, and the downloader has stopped running.
		waitUntil("the lost connection", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& lost.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))
				&& !BookstoreSyncManager.getInstance(store.app).getBookDownloader().isRunning());
		// Book 1005 still in pendingQueue shows the book was kept for later rather than dropped.
		assertTrue(BookstoreSyncManager.getInstance(store.app).getBookDownloader().pendingQueue.contains("1005"));

		// Restores the data and the network and then announces the change with
		// CONNECTIVITY_ACTION, which is what restarts the queue; the book then reaches the value
		// 2.
		store.writeStore(data);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		store.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil("the resumed download", () -> shelfBook("1005").getPageCount() == 2);
	}

	@Test
	public void aDownloaderSetToWifiOnlyHoldsTheBookOnAMobileNetworkUntilWifiComes() throws Exception {
		StoreHome home = store.startFromLauncher();
		// Downloads 1001 first, so the downloader exists before its options are changed.
		downloadAll(ownedShelf(home, "1001"));
		BookDownloader downloader = BookstoreSyncManager.getInstance(store.app).getBookDownloader();
		// With these flags the downloader must hold books while off Wi-Fi, as the rest of this
		// test checks.
		downloader.setNetworkOptions(true, false);
		ConnectivityManager connectivity = (ConnectivityManager) store.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Everything after this depends on the active network being a mobile one at this point.
		assertEquals(ConnectivityManager.TYPE_MOBILE, connectivity.getActiveNetworkInfo().getType());
		store.server.grant(USER, "1005");
		for (View cover : covers(store.syncAndOpenShelf(home))) {
			cover.performClick();
		}
		// A broadcast with the downloader's connectionChangeIntent action, together with an idle
		// downloader, marks the book as held.
		waitUntil("the held download", () -> lastBroadcast(downloader.connectionChangeIntent.getAction()) != null
				&& !downloader.isRunning());
		assertTrue(downloader.pendingQueue.contains("1005"));
		// The held book has not reached the value 2.
		assertFalse(shelfBook("1005").getPageCount() == 2);

		// Switches the shadowed active network to a connected Wi-Fi one and announces it; the held
		// book then downloads.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		store.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil("the download on Wi-Fi", () -> shelfBook("1005").getPageCount() == 2);
	}

	@Test
	public void theShelfSortsFiltersByCategoryAndKindAndSearches() throws Exception {
		Bookshelf shelf = ownedShelf(store.startFromLauncher(), "1001", "1002", "1003");
		// The shelf starts as 1003, 1002, 1001, and entry 1 of the sort list turns it into
		// ascending order.
		assertEquals("[1003, 1002, 1001]", shelfIds(shelf));
		shadowOf(shelf).clickMenuItem(R.id.sort_icon_new_shelf);
		pick(R.id.store_sort_list, 1);
		assertEquals("[1001, 1002, 1003]", shelfIds(shelf));
		// the second category, Nature and Travel (after all, to download, downloaded, Fiction)
		shadowOf(shelf).clickMenuItem(R.id.category_icon_new_shelf);
		// Position 4 counts past the four entries the comment above lists; only 1003 is in that
		// category.
		pick(R.id.store_category_list, 4);
		assertEquals("[1003]", shelfIds(shelf));
		// The recent-download item lists all three again, and the institutional item lists none of
		// them.
		shadowOf(shelf).clickMenuItem(R.id.recent_download_icon_new_shelf);
		assertEquals("[1001, 1002, 1003]", shelfIds(shelf));
		shadowOf(shelf).clickMenuItem(R.id.Show_institutional_icon_new_shelf);
		assertEquals("[]", shelfIds(shelf));
		// the search item's query comes back to the shelf as the system delivers it (singleTop)
		shelf.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "harbour"));
		assertEquals("[1002]", shelfIds(shelf));
	}

	/** The ids of the books the shelf shows, in order. */
	private static String shelfIds(Bookshelf shelf) {
		List<String> ids = new ArrayList<String>();
		// Reads the adapter's items, so the ids follow the sorted and filtered list the shelf
		// holds.
		for (LocalBook book : ((BookshelfAdapter) shelf.bookStore).items) {
			ids.add(book.getBookId());
		}
		return ids.toString();
	}

	/** Picks the entry at that position of the list in the dialog shown. */
	private static void pick(int list, int position) {
		// Uses the latest dialog, so it must run right after the menu click that opened it; the
		// clicked view is built fresh from the adapter.
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(list);
		options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
	}

	/** Signs up from the store, is granted the books and opens the synced shelf. */
	private Bookshelf ownedShelf(StoreHome home, String... bookIds) throws Exception {
		// A null result from register is required before going on; the grants come before the sync
		// so that the opened shelf lists the books.
		assertNull(store.register(home, USER, "north-wind"));
		for (String bookId : bookIds) {
			store.server.grant(USER, bookId);
		}
		return store.syncAndOpenShelf(home);
	}

	/** Taps every cover (each offers its download) and waits until no book is queued or downloading. */
	private void downloadAll(Bookshelf shelf) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (View cover : covers(shelf)) {
			cover.performClick();
			// Reads each book id from the DOWNLOAD broadcast that its tap sent rather than from
			// the cover view.
			ids.add(((LocalBook) lastBroadcast(DOWNLOAD).getSerializableExtra("book.id")).getBookId());
		}
		// Done once each book reaches 2 or 6 and the downloader reports it is not running, so a
		// book still queued behind them cannot be missed.
		waitUntil("the downloads", () -> {
			for (String bookId : ids) {
				int status = shelfBook(bookId).getPageCount();
				if (status != 2 && status != 6) {
					return false;
				}
			}
			return !BookstoreSyncManager.getInstance(store.app).getBookDownloader().isRunning();
		});
		// Redraws so that the covers reflect the finished states.
		redraw(shelf);
	}

	/** The shelf redrawn with the books' last states. */
	private static void redraw(Bookshelf shelf) {
		// refresh reloads the shelf's list, and idling the main looper runs the UI work it posted.
		shelf.bookStore.refresh();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LocalBook shelfBook(String bookId) {
		// Reads the row from the store on every call, so callers see the states that background
		// downloads have written.
		return StoreManager.getInstance(store.app).getStore().findLocalBook(bookId);
	}

	/** The last broadcast of that action (background work sends others meanwhile). */
	private Intent lastBroadcast(String action) {
		Intent last = null;
		// Copies the recorded list first, because background work keeps adding broadcasts while it
		// is walked; the last intent with the action wins, and the result is null when none was
		// sent.
		for (Intent sent : new ArrayList<Intent>(shadowOf(store.app).getBroadcastIntents())) {
			last = sent.getAction().equals(action) ? sent : last;
		}
		return last;
	}

	private int imageRequests() {
		int count = 0;
		for (Intent sent : shadowOf(store.app).getBroadcastIntents()) {
			// Counts the downloadimage broadcasts, the cover requests, so that a count taken
			// before can be compared with one taken after.
			count += sent.getAction().equals("com.zendanor.nahb.android.bookstore.downloadimage") ? 1 : 0;
		}
		return count;
	}

	/** The sizes of the covers shown in the screen's views of that id. */
	private static String coverSizes(Activity screen, int id) throws Exception {
		List<View> views = new ArrayList<View>();
		// Collects every view with that id under the window's decor view, in the order
		// collectViews finds them.
		collectViews(screen.getWindow().getDecorView(), id, views);
		List<String> sizes = new ArrayList<String>();
		for (View view : views) {
			Bitmap cover;
			// A CoverAd keeps its bitmap in a field named cover, which is read by reflection; any
			// other view is taken to be an ImageView holding a BitmapDrawable.
			if (view instanceof CoverAd) {
				Field field = CoverAd.class.getDeclaredField("cover");
				field.setAccessible(true);
				cover = (Bitmap) field.get(view);
			} else {
				cover = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			}
			// Each entry reads width x height, or none when no bitmap is set, for example
			// "[120x180, none]".
			sizes.add(cover == null ? "none" : cover.getWidth() + "x" + cover.getHeight());
		}
		return sizes.toString();
	}
}
