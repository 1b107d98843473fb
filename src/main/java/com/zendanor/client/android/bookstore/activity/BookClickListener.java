/*
 * Handles a tap on a book's action button, choosing the action from the page-count value of the
 * screen's catalog entry. The action can be to start a download, open a downloaded file, just
 * close the screen, or open the product page in a browser. It reads the entry, store, preferences
 * and network check from the shared BookInfo, and takes the ids, paths and file type it sends on
 * from the separate Book passed in. Nothing happens unless the store reports a logged-in session.
 * The download and local-open paths finish the BookInfo screen once they have acted.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.client.android.bookstore.reader.activity.SoldeBexMainActivity;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class BookClickListener implements View.OnClickListener {

	/**
	 * Shared screen state; the value checked below is bookInfo.book, which is a different
	 * reference from bookItem.
	 */
	final BookInfo bookInfo;
	Book bookItem;

	BookClickListener(BookInfo bookInfo, Book book) {
		this.bookInfo = bookInfo;
		this.bookItem = book;
	}

	@Override
	public void onClick(View v) {

		if (bookInfo.store.isLoggedIn()) {
			// Values 7, 3 and 6 all take the download path, 2 opens locally, 5 only closes the
			// screen, and any other value goes to the product URL.
			if (bookInfo.book.getPageCount() == 7
					|| bookInfo.book.getPageCount() == 3
					|| bookInfo.book.getPageCount() == 6) {

				if (!bookInfo.isNetworkAvailable()) {

					bookInfo.showDialog(
							bookInfo.context.getResources().getString(
									R.string.network_not_available),
							bookInfo.context.getResources().getString(
									R.string.network));
					// Returning here leaves the screen open, so the tap can be retried once a
					// connection exists.
					return;
				} else {

					Intent downLoadbook = new Intent(
							"com.zendanor.nahb.android.bookstore.downloadbook");
					// The whole Book travels under "book.id", the same extra name that
					// ImageShelfReceiver reads to start a ConfigDownloadTask.
					downLoadbook.putExtra("book.id", bookItem);

					bookInfo.sendBroadcast(downLoadbook);
					Map<String, String> localHashMap = new HashMap<String, String>();
					localHashMap.put("BOOK_ID", bookItem.getBookId());
					FlurryTracker.recordEvent("BOOK_DOWNLOAD", localHashMap);
					bookInfo.finish();
				}
			} else if (bookInfo.book.getPageCount() == 2) {

				// A pending entry holds fields joined by '@', so "a@b@c" gives bookImageUrl "b"
				// and bookUrl "c"; an entry with fewer than three fields throws
				// ArrayIndexOutOfBoundsException.
				if (bookInfo.pendingDownloadPrefs.contains(bookItem
						.getBookId())) {
					String temp = bookInfo.pendingDownloadPrefs.getString(
							bookItem.getBookId(), "");
					bookInfo.bookImageUrl = temp.split("@")[1];
					bookInfo.bookUrl = temp.split("@")[2];

				}

				// The shelf image is requested whatever the file type, even when the type then
				// turns out to be unsupported.
				bookInfo.requestShelfImageDownload(bookItem.getBookId());

				// Value 2 opens the file locally: PDFs in SoldeBexMainActivity, EPUBs in
				// ReaderActivity, anything else toasts "file not supported".
				if (bookItem.isPdf()) {
					Toast.makeText(
							bookInfo.getApplicationContext(),
							bookInfo.context.getResources().getString(
									R.string.opening_book), Toast.LENGTH_SHORT)
							.show();
					Bundle bundle1 = new Bundle();
					bundle1.putString("bookid", bookItem.getBookId());
					// getSourceUrl is used as a local file path, both for the view URI and for the
					// "filepathbsa" extra.
					Uri uri = Uri.fromFile(new File(bookItem.getSourceUrl()));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					Bundle localBundle = new Bundle();
					intent.putExtras(localBundle);
					intent.putExtra("ReaderConstants.BOOK_ID",
							bookItem.getBookId());
					intent.setClass(bookInfo.getApplicationContext(),
							SoldeBexMainActivity.class);
					intent.putExtra("filepathbsa", bookItem.getSourceUrl());
					intent.putExtra("book-name", bookItem.getBookName());
					intent.putExtras(bundle1);
					intent.putExtra("iv_string", bookInfo.bookUrl);
					// The store must hold an entry for this id, or getMetadataJson is called on
					// null and throws.
					intent.putExtra("BK_string",
							bookInfo.store.getBookById(bookItem.getBookId())
									.getMetadataJson());
					intent.putExtra("key_string", bookInfo.bookImageUrl);
					bookInfo.startActivity(intent);
				} else if (bookItem.isEpub()) {

					Toast.makeText(
							bookInfo.context,
							bookInfo.context.getResources().getString(
									R.string.opening_book), Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					intent.setClass(bookInfo.context, ReaderActivity.class);
					// REORDER_TO_FRONT brings an existing ReaderActivity forward instead of
					// stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("com.zendanor.nahb.android.bookstore.reader.catalog",
							bookItem.getBookId());
					intent.putExtra("app.bookid", bookItem.getBookId());
					intent.putExtra("app.mybookshelfitem", bookItem);
					bookInfo.context.startActivity(intent);
				} else {

					Toast.makeText(bookInfo.getApplicationContext(),
							"file not supported", Toast.LENGTH_SHORT).show();
				}

				bookInfo.finish();
			} else if (bookInfo.book.getPageCount() == 5) {

				bookInfo.finish();

			} else {
				// No finish here, so the detail screen stays beneath the browser.
				bookInfo.store.openUrlInBrowser(bookItem.getProductUrl());

			}

		}
	}
}
