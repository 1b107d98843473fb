/*
 * Keeps the book detail screen in step with download progress broadcasts. Each broadcast first
 * reloads bookInfo.book from the store catalog. When the intent's "item" extra names this book and
 * "download_book" is 100, the download button becomes a Read button and the entry's page count is
 * set to 2, which BookClickListener treats as open-locally. Null and runtime exceptions are logged
 * and swallowed, and the cover is reloaded after every broadcast either way.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendanor.nahb.android.ebookstore.R;

class BookProgressReceiver extends BroadcastReceiver {

	final BookInfo bookInfo;

	BookProgressReceiver(BookInfo bookInfo) {
		super();
		this.bookInfo = bookInfo;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (bookInfo.book != null) {
				bookInfo.book = bookInfo.store.getCatalogEntry(bookInfo.book
						.getBookId());
				bookInfo.book.setMediumUri(bookInfo.store.getCatalogEntry(
						bookInfo.book.getBookId()).getMediumUri());
			}

			if (intent.getExtras() != null) {

				// The id match ignores case; a null bookInfo.book here throws and is caught below.
				if (intent.getExtras().containsKey("item")
						&& intent.getExtras().getString("item") != null
						&& intent.getExtras().getString("item")
								.equalsIgnoreCase(bookInfo.book.getBookId())) {

					// The in-memory file path is copied onto the fresh catalog entry, which
					// replaces the old object.
					String bookImagePath = bookInfo.book.getFilePath();
					bookInfo.book = bookInfo.store.getCatalogEntry(bookInfo.book
							.getBookId());
					bookInfo.book.setMediumUri(bookInfo.store.getCatalogEntry(
							bookInfo.book.getBookId()).getMediumUri());
					bookInfo.book.setFilePath(bookImagePath);

					if (intent.hasExtra("download_book")) {
						// Only exactly 100 counts as finished; a missing value defaults to 0.
						if (intent.getIntExtra("download_book", 0) == 100) {
							bookInfo.downloadButton
									.setBackgroundResource(R.drawable.store_read_button_selector);
							bookInfo.downloadButton
									.setText(" "
											+ context.getResources().getString(
													R.string.btn_read) + " ");
							bookInfo.book.setPageCount(2);
							bookInfo.book.setFilePath(" "
									+ context.getResources().getString(
											R.string.btn_read) + " ");

							// download_location becomes the source URL that BookClickListener
							// later opens as a local file.
							if (intent.hasExtra("download_location")) {
								bookInfo.book.setSourceUrl(intent
										.getStringExtra("download_location"));

							}
						}
					}
				}
			}
		}

		catch (NullPointerException e) {
			Log.e("AAO", "NullPointerException");
		} catch (RuntimeException e2) {
			Log.e("AAO", "RuntimeException");
		}

		bookInfo.loadCover();
	}
}
