package com.zendanor.client.android.bookstore.reader.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.zendanor.client.android.bookstore.activity.LocalStoreApp;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The reader tests' book: The Lantern Road on the shelf as the downloader leaves it, opened by a tap. */
public class ShelfBook {

	/** A fresh reader session; the app started offline with the book on its shelf. Returns the .epub. */
	public static File putOnTheShelf(LocalStoreApp store) throws Exception {
		// The static instance outlives a single test, so it is cleared to keep a fragment from an
		// earlier test from being reused.
		ReaderFragment.instance = null;
		return store.startWithBookOnShelf("1001", "The Lantern Road", new File("stubs/server-data/books/lantern-road.epub"));
	}

	/** A tap on the book on the shelf, then the reader the opening screen starts. */
	public static ActivityController<EPUPReader> open() throws Exception {
		return Robolectric.buildActivity(EPUPReader.class, LocalStoreApp.openFromTheShelf()).setup();
	}

	public static String shownText(WebView page) {
		// Idles first so pending loads reach the WebView; if nothing has loaded yet, reading .data
		// throws.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(page).getLastLoadDataWithBaseURL().data;
	}
}
