package com.zendanor.client.android.epub3;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zendanor.client.android.bookstore.reader.activity.EPUB3Reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Puts the EPUB3 page scripts (asset epub3.js) into each loaded page, and is their bridge "EPUB3"
 * back to the reader: the page size getWebViewDimension() works out and the swipes
 * registerSwipeListener() sees.
 */
class ScriptInjector {

	private EPUB3Reader epub3Reader;

	private String script;

	/**
	 * Must be set before the page calls setViewportSize or swipe, which use the reader without a
	 * null check.
	 */
	void setEpub3Reader(EPUB3Reader reader) {
		epub3Reader = reader;
	}

	void injectJavaScript(CustomEpub3WebView view) {
		// Read once per injector and reused on every later page load.
		if (script == null) {
			script = readAsset(view.getContext(), "epub3.js");
		}
		CustomEpub3WebView.executeJavaScript(script, view);
	}

	/** The page's fixed layout fitted into the space it was given, in pixels. */
	@JavascriptInterface
	public void setViewportSize(final int width, final int height) {
		// Bridge methods run off the UI thread, so the reader is reached through runOnUiThread.
		epub3Reader.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				epub3Reader.setViewportSize(width, height);
			}
		});
	}

	/** A horizontal swipe in the page: right to left asks for the next page. */
	@JavascriptInterface
	public void swipe(final boolean next) {
		epub3Reader.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				epub3Reader.turnPage(next);
			}
		});
	}

	private static String readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				// The \A delimiter makes next() return the whole stream; an empty asset throws
				// NoSuchElementException instead.
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("asset " + name + " missing", e);
		}
	}

}
