package com.zendanor.client.android.bookstore;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** What the app's tests share: the local server's sample data, pointing the app at it, waiting for its threads. */
public final class TestApp {
	private TestApp() {
	}

	/** A copy of the sample server data (stubs/server-data) in the folder. */
	public static File copySampleData(File folder) throws Exception {
		Path data = folder.toPath();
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
		return folder;
	}

	/** A fresh process (no sync manager yet) whose settings table names this test's server. */
	public static void pointAppAt(Application app, String serverUrl) throws Exception {
		Field instance = BookstoreSyncManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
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

	/** Idles the main looper while background threads work, until the condition holds (at most 30 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs what the main looper holds now, after a short pause for background threads. */
	public static void idle() throws Exception {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the next activity the activity starts, once it has (at most 30 s). */
	public static Intent nextStartedActivity(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertNotNull("nothing was started from " + activity, next[0]);
		return next[0];
	}
}
