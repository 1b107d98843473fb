package com.zendanor.client.android.bookstore;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Properties;

/** What the app tests share: a fresh app process with its settings, and following started activities. */
public final class TestApp {

	private TestApp() {
	}

	/** A fresh process (no sync manager yet) whose settings table names the server (null: the asset's). */
	public static void pointAppAt(Application app, String serverUrl) throws Exception {
		Field instance = BookstoreSyncManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Properties settings = new Properties();
		settings.load(app.getAssets().open("deviceconfig.properties"));
		if (serverUrl != null) {
			settings.setProperty("server.url", serverUrl);
		}
		for (String key : settings.stringPropertyNames()) {
			ContentValues row = new ContentValues();
			row.put("key", key);
			row.put("value", settings.getProperty(key));
			app.getContentResolver().insert(Uri.parse("content://com.zendanor.nahb.android.bsa/settings"), row);
		}
	}

	/** Waits (main looper running) for the next activity the given one starts. */
	public static Intent nextStartedActivity(Activity from) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
		return next;
	}
}
