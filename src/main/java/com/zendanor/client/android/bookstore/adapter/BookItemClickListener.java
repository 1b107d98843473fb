/*
 * Handles a click on a catalog item by opening the details screen, starting a download, opening
 * the book in a reader, or sending the user to the product page. The action given at construction
 * picks the details path (2) or does nothing (0). Every other action branches on the login state
 * and the book's page count value. Downloads go out as a broadcast carrying the whole book.
 * Reading first copies the key and URL pending for that book from the adapter's preferences onto
 * the adapter, and then starts the reader.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.activity.BookInfo;
import com.zendanor.client.android.bookstore.reader.activity.SoldeBexMainActivity;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one book and one action for a single row's click; the adapter supplies the context,
 * repository and pending preferences.
 */
class BookItemClickListener implements View.OnClickListener {

	final CatalogsAdapter catalog;

	private Book book;

	private int action;

	public BookItemClickListener(CatalogsAdapter catalog, int _action, Book book) {
		super();
		this.catalog = catalog;
		this.book = book;
		this.action = _action;
	}

	public void showMessageDialog(String message, String titleDialog) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(catalog.context);
		builder.setTitle(titleDialog);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(catalog.context.getResources().getString(R.string.password_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogBox, int id) {
								dialogBox.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Return Network availability, true if available
	 */

	boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) catalog.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni == null ? false : ni.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// action 2 opens the book details, action 0 does nothing
		if (action == 2) {
			final Intent intent = new Intent(catalog.context, BookInfo.class);
			intent.putExtra("app.bookid", book);

			// The whole Book is passed under "app.bookid", which BookInfo reads back as a
			// Serializable.
			catalog.context.startActivity(intent);
		} else if (action != 0) {
			// Logged-out users always go to the product page in a browser.
			if (catalog.repository.isLoggedIn()) {

				// these states still need the book file to be downloaded
				if (book.getPageCount() == 7
						|| book.getPageCount() == 3
						|| book.getPageCount() == 6) {

					// Without a connection only a dialog is shown; nothing is broadcast or
					// tracked.
					if (!isNetworkAvailable()) {
						showMessageDialog(catalog.context.getResources().getString(R.string.network_not_available),
								catalog.context.getResources().getString(R.string.network));
					} else {
						Logger2.debug(getClass(), " Sending Bookself Item  file downlaod Intent =" + v.getId());
						Intent intent = new Intent("com.zendanor.nahb.android.bookstore.downloadbook");
						// The receiver gets the whole Book object, not just its id.
						intent.putExtra("book.id", book);

						catalog.context.sendBroadcast(intent);
						
						Map<String, String> params = new HashMap<String, String>();
						params.put("BOOK_ID", book.getBookId());
						FlurryTracker.recordEvent("BOOK_DOWNLOAD", params);
						
						// The download is recorded twice: a BOOK_DOWNLOAD event with the book id,
						// and a catalog download click that also carries the book's format.
						catalog.trackDownloadClick(book.getBookId(), "Catalog", book.getFormat());
					}

				}

				else if (book.getPageCount() == 2) {

					// The stored value is split on "@", with the second field used as the key and
					// the third as the URL; "x@K@U" gives key "K" and URL "U". Both stay on the
					// shared adapter and are read below when a PDF is opened.
					if (catalog.pendingPrefs.contains(book.getBookId())) {
						String pending_decryptkey = catalog.pendingPrefs.getString(book.getBookId(), "");
						catalog.pendingKey = pending_decryptkey.split("@")[1];
						catalog.pendingUrl = pending_decryptkey.split("@")[2];
					}

					// The open time and screen name go into the "analytics" preferences, each with
					// its own synchronous commit.
					SharedPreferences analyticsPreferences = catalog.context.getSharedPreferences(
							"analytics", android.content.Context.MODE_PRIVATE);
					analyticsPreferences.edit().putLong("bookOpenTime",
							System.currentTimeMillis()).commit();

					analyticsPreferences.edit().putString("screenName",
							"Catalog").commit();

					catalog.requestImage(book.getBookId());

					if (book.isPdf()) {
						Toast.makeText(catalog.context, catalog.context.getResources().getString(R.string.opening_book), 1000).show();

						Bundle bundle = new Bundle();
						Uri path = Uri.fromFile(new File(book.getSourceUrl()));
						// The reader gets the file both as the intent's file URI and as the
						// "filepathbsa" extra, plus the pending URL, the key and the repository's
						// metadata JSON for this book.
						Intent pdfIntent = new Intent(Intent.ACTION_VIEW, path);
						pdfIntent.setClass(catalog.context, SoldeBexMainActivity.class);
						pdfIntent.putExtras(new Bundle());
						// set the item ID for the bundle.
						pdfIntent.putExtra("ReaderConstants.BOOK_ID", book.getBookId());
						pdfIntent.putExtra("filepathbsa", book.getSourceUrl());
						pdfIntent.putExtra("book-name", book.getBookName());
						pdfIntent.putExtras(bundle);
						pdfIntent.putExtra("iv_string", catalog.pendingUrl);
						pdfIntent.putExtra("BK_string", catalog.repository.getBookById(book.getBookId()).getMetadataJson());
						pdfIntent.putExtra("key_string", catalog.pendingKey);

						catalog.context.startActivity(pdfIntent);
					}

					else if (book.isEpub()) {

						Toast.makeText(catalog.context, catalog.context.getResources().getString(R.string.opening_book), 1000).show();
						Intent intent = new Intent();
						intent.setClass(catalog.context, ReaderActivity.class);
						// REORDER_TO_FRONT brings an existing ReaderActivity forward instead of
						// starting another instance.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

						intent.putExtra("com.zendanor.nahb.android.bookstore.reader.catalog", book.getBookId());
						intent.putExtra("app.bookid", book.getBookId());
						intent.putExtra("app.mybookshelfitem", book);

						catalog.context.startActivity(intent);

					}
					else {
						// Books that are neither PDF nor EPUB only get a not-supported toast.
						Toast.makeText(catalog.context, R.string.file_not_supported, 1000).show();
					}

				}

				else if (book.getPageCount() != 5) {
					// State 5 does nothing; every other unmatched value opens the product page.
					catalog.repository.openUrlInBrowser(book.getProductUrl());

				}

			} else {

				catalog.repository.openUrlInBrowser(book.getProductUrl());
			}
		}
	}

}
