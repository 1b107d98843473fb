package com.zendanor.client.android.bookstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.adapter.SortAdapter;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bsa.data.Store;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.config.AppPreferences;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import storeserver.StoreServer;

/**
 * Tests' shared setting: the local store server in-process on a copy of the sample data, the app
 * pointed at it as a fresh process, and waits for the app's background work.
 */
public class LocalStoreApp extends ExternalResource {

	/**
	 * Created and deleted by hand in before and after rather than run as a rule of its own.
	 */
	private final TemporaryFolder tmp = new TemporaryFolder();
	public Application app;
	public File storeFile;
	public StoreServer server;
	/** The store home's controller, to deliver intents to it (singleTop). */
	public ActivityController<StoreHome> home;

	@Override
	protected void before() throws Throwable {
		tmp.create();
		app = RuntimeEnvironment.getApplication();
		Path data = tmp.newFolder("server-data").toPath();
		Path sample = Paths.get("stubs/server-data");
		try (Stream<Path> files = Files.walk(sample)) {
			// Files.walk visits a folder before its entries, so each folder exists before anything
			// is copied into it.
			for (Path file : (Iterable<Path>) files::iterator) {
				// The first entry is the sample folder itself; relativize gives an empty path,
				// which resolves to the data folder, and createDirectories accepts a folder that
				// already exists.
				Path copy = data.resolve(sample.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		storeFile = data.resolve("store.json").toFile();
		// Port 0 lets the server take a free port, so it cannot clash with StartApp's fixed port;
		// getUrl carries the port it took.
		server = new StoreServer(0, data.toFile());
		server.start();
		pointAppAt(server.getUrl());
	}

	@Override
	protected void after() {
		// Null when before failed before the server was built.
		if (server != null) {
			server.stop();
		}
		tmp.delete();
	}

	/** A fresh process (no sync manager or app preferences yet, default sort) whose settings table names this server. */
	public void pointAppAt(String serverUrl) throws Exception {
		// Static state outlives a test in the same JVM, so it is reset to what a fresh process
		// starts with.
		BookstoreBaseActivity.sortType = 5;
		// The static instance fields are nulled, as in a new process, so nothing built against an
		// earlier server is kept.
		Field instance = BookstoreSyncManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		instance = AppPreferences.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BookstoreBaseActivity.sortType = 5;
		SortAdapter.selectedPosition = 0;
		Properties settings = new Properties();
		// Start from the shipped config and override only the two server URLs.
		settings.load(app.getAssets().open("deviceconfig.properties"));
		settings.setProperty("server.url", serverUrl);
		settings.setProperty("config.url", serverUrl + "/imageshelf");
		for (String key : settings.stringPropertyNames()) {
			ContentValues row = new ContentValues();
			row.put("key", key);
			row.put("value", settings.getProperty(key));
			// One insert per key into the settings provider.
			app.getContentResolver().insert(Uri.parse("content://com.zendanor.nahb.android.bsa/settings"), row);
		}
	}

	public JSONObject readStore() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8));
	}

	/** The server reads store.json again when its time stamp changes. */
	public void writeStore(JSONObject store) throws Exception {
		Files.write(storeFile.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
		// A rewrite within a second or two can keep the old time stamp on a coarse clock; moving
		// it on 2 s makes the server see a change.
		storeFile.setLastModified(storeFile.lastModified() + 2000);
	}

	/** Starts the app as a launcher does and returns the store home the splash opens. */
	public StoreHome startFromLauncher() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Intent next = nextStarted(Robolectric.buildActivity(SplashScreen.class, launcher).setup().get());
		assertEquals(StoreHome.class.getName(), next.getComponent().getClassName());
		// The controller is kept so later intents, such as a search, reach this same home through
		// newIntent.
		home = Robolectric.buildActivity(StoreHome.class, next).setup();
		// Runs work the home posted while starting.
		shadowOf(Looper.getMainLooper()).idle();
		return home.get();
	}

	/**
	 * The app started offline (a book opens without the annotation sync) with an EPUB on the shelf as
	 * the downloader leaves it: the .epub in the ebooks folder, the shelf row downloaded.
	 */
	public File startWithBookOnShelf(String bookId, String name, File source) throws Exception {
		// Drops the reader session so no earlier book stays open.
		Field session = EpubManager.class.getDeclaredField("instance");
		session.setAccessible(true);
		session.set(null, null);
		// No active network, so the app sees itself offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The splash runs only for its start-up work; the screen it opens is not built.
		nextStarted(Robolectric.buildActivity(SplashScreen.class, launcher).setup().get());
		return putOnShelf(bookId, name, source);
	}

	/** One more EPUB on the shelf as the downloader leaves it (the reader session stays). */
	public File putOnShelf(String bookId, String name, File source) throws Exception {
		// The book id names the file; a file already there is replaced.
		File epub = new File(BookDownloader.EBOOK_DIR, bookId + ".epub");
		epub.getParentFile().mkdirs();
		Files.copy(source.toPath(), epub.toPath(), StandardCopyOption.REPLACE_EXISTING);
		LocalBook book = new LocalBook();
		book.setBookId(bookId);
		book.setBookName(name);
		book.setFormat(7);
		Store store = StoreManager.getInstance(app).getStore();
		store.insertLocalBook(book);
		store.addMarker(bookId, 2, 100, epub.getAbsolutePath());
		return epub;
	}

	/** A tap on the book on the shelf; returns the reader the opening screen starts. */
	public static Intent openFromTheShelf() throws Exception {
		// A new shelf reads the rows; the click goes to the first cover view with that id.
		Bookshelf shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
		shelf.findViewById(R.id.bookshelf_item_booktemplate).performClick();
		// The shelf's intent is run as ReaderActivity, and what that screen starts is returned.
		return nextStarted(Robolectric.buildActivity(ReaderActivity.class, nextStarted(shelf)).setup().get());
	}

	/** The titles the store grid shows, in their order. */
	public static List<String> bookTitles(Activity screen) {
		List<String> titles = new ArrayList<String>();
		collectTitles(screen.findViewById(R.id.store_home_body_grid), titles);
		return titles;
	}

	private static void collectTitles(View view, List<String> titles) {
		// Hidden subtrees are skipped, so titles in hidden cells never count.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view.getId() == R.id.store_home_book_title) {
			titles.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTitles(((ViewGroup) view).getChildAt(i), titles);
			}
		}
	}

	/** Registers through "new account"; the message of the alert that answers, null when none does. */
	public String register(Activity screen, String user, String password) throws Exception {
		Dialog account = openAccount(screen, R.id.account_icon_new_cat);
		account.findViewById(R.id.store_login_newaccount).performClick();
		// The registration form is the latest dialog once the new-account button is clicked.
		Dialog form = ShadowDialog.getLatestDialog();
		((TextView) form.findViewById(R.id.fullscreen_register_username)).setText(user);
		((TextView) form.findViewById(R.id.fullscreen_register_password)).setText(password);
		((TextView) form.findViewById(R.id.fullscreen_confirm_password)).setText(password);
		form.findViewById(R.id.fullscreen_register_submit).performClick();
		String answer = awaitAnswer();
		// No alert means the registration went through, so its background sync is awaited before
		// returning.
		if (answer == null) {
			// the catalogue and shelf sync the registration starts in the background
			waitUntil("the sync after registration", () -> setting("app.bookshelf.syncanchor") != null);
		}
		return answer;
	}

	/** Syncs from the store's menu, then opens the bookshelf from it. */
	public Bookshelf syncAndOpenShelf(StoreHome home) throws Exception {
		shadowOf(home).clickMenuItem(R.id.store_home_sync);
		// The menu item starts the sync screen; the test builds it and waits until it finishes
		// itself.
		final Activity sync = Robolectric.buildActivity(SyncNotificationActivity.class, nextStarted(home)).setup().get();
		waitUntil("the sync", () -> sync.isFinishing());
		shadowOf(home).clickMenuItem(R.id.mybookshelf_cat);
		return Robolectric.buildActivity(Bookshelf.class, nextStarted(home)).setup().get();
	}

	public String setting(String key) {
		Cursor row = app.getContentResolver().query(Uri.parse("content://com.zendanor.nahb.android.bsa/settings"),
				null, "key=?", new String[] { key }, null);
		try {
			// Null when no row holds the key.
			return row.moveToFirst() ? row.getString(row.getColumnIndex("value")) : null;
		} finally {
			row.close();
		}
	}

	public static Dialog openAccount(Activity screen, int accountMenu) {
		shadowOf(screen).clickMenuItem(accountMenu);
		return ShadowDialog.getLatestDialog();
	}

	/** Waits out the task's progress dialog; the message of an alert it leaves (closed here), or null. */
	public static String awaitAnswer() throws Exception {
		// Waits until the latest dialog is no longer a showing progress dialog.
		waitUntil("the task", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so a progress dialog is not taken for an answer; an
		// alert that was already closed is not one either.
		if (alert == null || alert instanceof ProgressDialog || !alert.isShowing()) {
			return null;
		}
		String message = shadowOf(alert).getMessage().toString();
		// Closing it stops a later awaitAnswer from reading the same message again.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	/** The visible book covers of the bookshelf. */
	public static List<View> covers(Activity shelf) {
		List<View> covers = new ArrayList<View>();
		collectViews(shelf.findViewById(R.id.mybookhelf_listview), R.id.bookshelf_item_booktemplate, covers);
		return covers;
	}

	/** The visible views of that id in the view's tree. */
	public static void collectViews(View view, int id, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view.getId() == id) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectViews(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** The next activity the screen starts, waiting for the background work that starts it. */
	public static Intent nextStarted(final Activity screen) throws Exception {
		// The lambda can only write through a final holder, so the result goes in this one-slot
		// array.
		final Intent[] next = new Intent[1];
		waitUntil("a screen started by " + screen.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs what the main looper holds now, after a short pause for background threads. */
	public static void idle() throws Exception {
		// The pause gives background threads time to post their results before the looper runs.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (tasks work on background threads). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// At most 600 rounds of 50 ms, about 30 s, plus the time spent idling.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Checked after each idle, so results the tasks posted are applied first.
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("waited in vain for " + what);
	}
}
