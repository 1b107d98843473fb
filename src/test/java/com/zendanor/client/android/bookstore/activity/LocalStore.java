package com.zendanor.client.android.bookstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.adapter.SortAdapter;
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
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import storeserver.StoreServer;

/**
 * The local store server on a copy of the sample data, the app pointed at it as a fresh process,
 * and the app started from its launcher.
 */
public class LocalStore extends ExternalResource {

	private final TemporaryFolder tmp = new TemporaryFolder();
	Application app;
	File storeFile;
	StoreServer server;
	/** The store home's controller, to deliver intents to it (singleTop). */
	ActivityController<StoreHome> home;

	@Override
	protected void before() throws Throwable {
		tmp.create();
		app = RuntimeEnvironment.getApplication();
		Path data = tmp.newFolder("server-data").toPath();
		Path sample = Paths.get("stubs/server-data");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = data.resolve(sample.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		storeFile = data.resolve("store.json").toFile();
		server = new StoreServer(0, data.toFile());
		server.start();
		pointAppAt(server.getUrl());
	}

	@Override
	protected void after() {
		if (server != null) {
			server.stop();
		}
		tmp.delete();
	}

	/** A fresh process (no sync manager yet, default sort) whose settings table names this test's server. */
	private void pointAppAt(String serverUrl) throws Exception {
		Field instance = BookstoreSyncManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BookstoreBaseActivity.sortType = 5;
		SortAdapter.selectedPosition = 0;
		Properties settings = new Properties();
		settings.load(app.getAssets().open("deviceconfig.properties"));
		settings.setProperty("server.url", serverUrl);
		for (String key : settings.stringPropertyNames()) {
			ContentValues row = new ContentValues();
			row.put("key", key);
			row.put("value", settings.getProperty(key));
			app.getContentResolver().insert(Uri.parse("content://com.zendanor.nahb.android.bsa/settings"), row);
		}
	}

	JSONObject readStore() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8));
	}

	/** Writes the server's store.json with a newer time, so the next sync sees the change. */
	void writeStore(JSONObject store) throws Exception {
		Files.write(storeFile.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
		storeFile.setLastModified(storeFile.lastModified() + 2000);
	}

	/** Starts the app as a launcher does and returns the store home the splash opens. */
	StoreHome startFromLauncher() throws InterruptedException {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash opened nothing", next);
		assertEquals(StoreHome.class.getName(), next.getComponent().getClassName());
		home = Robolectric.buildActivity(StoreHome.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return home.get();
	}

	/** The titles the grid shows, in their order. */
	static List<String> bookTitles(Activity screen) {
		List<String> titles = new ArrayList<String>();
		collectTitles(screen.findViewById(R.id.store_home_body_grid), titles);
		return titles;
	}

	private static void collectTitles(View view, List<String> titles) {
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
}
