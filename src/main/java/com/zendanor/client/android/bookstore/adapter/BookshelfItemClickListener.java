package com.zendanor.client.android.bookstore.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Click handler for one bookshelf cell. Mode 0 is the delete button and asks for confirmation; any
 * other mode acts on the book's status code: open, cancel a running download, drop a queued one,
 * or start a download.
 */
class BookshelfItemClickListener implements View.OnClickListener {

	final BookshelfAdapter adapter;
	private LocalBook item;
	private int mode;

	public BookshelfItemClickListener(BookshelfAdapter adapter, int buttonType, LocalBook item) {
		this.adapter = adapter;
		this.item = item;
		this.mode = buttonType;
	}

	/**
	 * Shows an informational dialog. It cannot be cancelled by back or outside touch, and OK only
	 * closes it.
	 */
	public void showAlert(String message, String title) {
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
			builder.setTitle(title);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(R.string.txt_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Asks before stopping the download of the given book. Cancel just dismisses, and OK acts only
	 * while the download queue exists and has a head entry.
	 */
	public void showConfirm(String message, String title, final LocalBook book) {
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
			builder.setTitle(title);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(R.string.txt_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (adapter.service.getPendingUrls() != null && adapter.service.getPendingUrls().peek() != null) {
										
											// Cancels the service's current task, not a task
											// looked up for this book. This assumes the book being
											// downloaded is the one the user tapped.
											adapter.service.getBookDownloader().cancel(true, false);
										adapter.removeItem(book, true);
									}
								}
							});
			builder.setNegativeButton(R.string.txt_cancle,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	@Override
	public void onClick(View button) {
		// Subscription status 0 sets isPurchased, but a true value leads to the "expired" alert
		// further down. A ParseException leaves the flag false, so the book is still opened.
		boolean isPurchased = false;
		try {
			if (adapter.getSubscriptionStatus(item) == 0) {
				isPurchased = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (mode == 0) {
			if (Logger2.isDebugEnabled()) {
				Logger2.debug(getClass(),
						" Sending Bookself Item delete Intent ="
								+ button.getId());
			}
			// The list is created lazily here so code reached through the delete confirmation
			// finds it non-null.
			if (adapter.unusedItems == null) {
				adapter.unusedItems = new ArrayList<>();
			}
			adapter.showConfirmDialog(adapter.context.getString(R.string.delete_confirmation_msg_prefix) + " '"
					+ item.getBookName() + "' "
					+ adapter.context.getString(R.string.delete_confirmation_msg_suffix), adapter.context.getString(R.string.confirm), item);

		} else {
			// Statuses 6, 7 and 8 fall through to the download branch. Every other status is
			// handled in place below.
			if (item.getPageCount() != 7
					&& item.getPageCount() != 8
					&& item.getPageCount() != 6) {
				if (item.getPageCount() == 2) {
					// The open time and source screen are written before the book is opened.
					// commit() is synchronous, so both values are stored before the reader
					// activity starts.
					SharedPreferences analyticsPrefs = adapter.context.getSharedPreferences("analytics",0);
					final SharedPreferences.Editor analyticPrefsEditor = analyticsPrefs.edit();
					analyticPrefsEditor.putLong(
							"bookOpenTime",
							System.currentTimeMillis());
					analyticPrefsEditor
							.putString(
									"screenName",
									"Bookshelf")
							.commit();
					
					
					if (isPurchased) {
						showAlert(
								adapter.context.getResources().getString(R.string.book_expired),
								adapter.context.getResources().getString(R.string.expired));
					} else {	
						// The stored value is split on "@". Index 1 becomes unusedTextE and index
						// 2 becomes unusedTextD, so a value with fewer than three parts throws
						// ArrayIndexOutOfBoundsException. If the book has no entry, the previous
						// book's values stay on the adapter and are passed along.
						if (adapter.pendingPrefs.contains(item.getBookId())) {
							String str2=adapter.pendingPrefs.getString(item.getBookId(),"");
							adapter.unusedTextE=str2.split("@")[1];
							adapter.unusedTextD=str2.split("@")[2];
						}
						adapter.requestImageDownload(item.getBookId());
						if (item.isPdf()) {
							if (!adapter.editMode) {
								// The check result is only stored. The PDF is opened whatever it
								// returns.
								adapter.readStoragePermission = ActivityCompat.checkSelfPermission(adapter.activity, "android.permission.READ_EXTERNAL_STORAGE");
							    Uri uri = Uri.fromFile(new File(item.getSourceUrl()));
							    Intent  pdfViewIntent = new Intent("android.intent.action.VIEW", uri);
							    Bundle bundle = new Bundle();
				                pdfViewIntent.setClassName(adapter.context, "com.zendanor.client.android.bookstore.reader.activity.SoldeBexMainActivity");
				                pdfViewIntent.putExtras(bundle);
				                pdfViewIntent.putExtra("ReaderConstants.BOOK_ID",item.getBookId()); 
				                pdfViewIntent.putExtra("book-name",item.getBookName()); 
				                pdfViewIntent.putExtra("filepathbsa",item.getSourceUrl()); 
				                // unusedTextD goes out as "iv_string" and unusedTextE as
				                // "key_string". The same mapping is used for the EPUB reader, so
				                // keep the two in step.
				                pdfViewIntent.putExtra("iv_string",adapter.unusedTextD); 
				                pdfViewIntent.putExtra("BK_string",item.getMetadataJson()); 
				                pdfViewIntent.putExtra("key_string",adapter.unusedTextE); 
				                // Toast duration 1000 is not one of the LENGTH_ constants. It is
				                // passed through as a raw int.
				                Toast.makeText(adapter.context,adapter.context.getResources().getString(R.string.opening_book),1000).show();
								adapter.context.startActivity(pdfViewIntent); 
								
							} else {
								// In edit mode a tap on the cover means delete, the same as mode
								// 0.
								adapter.showConfirmDialog(adapter.context.getString(R.string.delete_confirmation_msg_prefix) + " '"
										+ item.getBookName() + "' "
										+ adapter.context.getString(R.string.delete_confirmation_msg_suffix), adapter.context.getString(R.string.confirm), item);
							}
							
						} else if (item.isEpub()) {
							if (!adapter.editMode) {
								
								Toast.makeText(adapter.context,adapter.context.getResources().getString(R.string.opening_book),1000).show();
								Intent readIntent = new Intent();
								readIntent.setClassName(adapter.context, "com.zendanor.client.android.bookstore.reader.activity.ReaderActivity");
								// REORDER_TO_FRONT reuses a reader already in the task rather than
								// stacking a second one.
								readIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								// The book goes in twice, under the shelf key and
								// "app.mybookshelfitem", so the reader can read either key.
								readIntent.putExtra("com.zendanor.nahb.android.bookstore.reader"+
												".shelf"
												, item);
								readIntent.putExtra("app.bookid",
										item.getBookId());
								readIntent.putExtra(
										"app.mybookshelfitem", item);
								 readIntent.putExtra("iv_string",adapter.unusedTextD); 
								 readIntent.putExtra("key_string",adapter.unusedTextE); 
								 readIntent.putExtra("BK_string",item.getMetadataJson()); 
								adapter.context.startActivity(readIntent);

							}else {
								adapter.showConfirmDialog(adapter.context.getString(R.string.delete_confirmation_msg_prefix) + " '"
										+ item.getBookName() + "' "
										+ adapter.context.getString(R.string.delete_confirmation_msg_suffix), adapter.context.getString(R.string.confirm), item);
							}

						} else {
							Toast.makeText(
									adapter.context,
									adapter.context.getResources().getString(
											R.string.file_not_supported),
											Toast.LENGTH_SHORT).show();
							
						}
					}

				} else if (item.getPageCount() == 3
						&& (!adapter.editMode)) {

					// Stopping a download asks for confirmation only when the network is up.
					// Offline, the user gets a network message instead.
					if (adapter.isNetworkAvailable()) {
						showConfirm(
								adapter.context.getString(R.string.stop_download_confirmation_msg_prefix) + " '"
										+ Html.fromHtml(item.getBookName()) + "' "
										+ adapter.context.getString(R.string.stop_download_confirmation_msg_suffix), adapter.context.getResources().getString(R.string.alert), item);
					} else {
						adapter.showMessageDialog(
								adapter.context.getResources().getString(
										R.string.network_not_available),
								adapter.context.getResources().getString(
										R.string.network));

					}
				} else if (item.getPageCount() == 5) {

					// A queued book (status 5) is removed from the queue and marked with status 7.
					// The refresh broadcast then redraws the shelf. Nothing happens in edit mode
					// or when the book is not in the queue.
					if (!adapter.editMode && adapter.service.getPendingUrls() != null && adapter.service.getPendingUrls().contains(item.getBookId())) {
						adapter.service.getPendingUrls().remove(item.getBookId());
						StoreManager.getInstance(adapter.context).getStore()
								.addMarker(item.getBookId(), 7, 0, null);
						Intent refreshIntent = new Intent(
								"com.zendanor.nahb.android.bookstore.refresh.ui");
						adapter.context.sendBroadcast(refreshIntent);
					}
				}
			} else {
				// The download path does nothing in edit mode, and nothing but a message when
				// offline.
				if (!adapter.editMode) {
					Logger2.debug(getClass(),
							" Sending Bookself Item  file downlaod Intent ="
									+ button.getId());
					if (adapter.isNetworkAvailable()) {
						Intent downloadFileIntent = new Intent(
								"com.zendanor.nahb.android.bookstore.downloadbook");
						downloadFileIntent.putExtra("book.id", item);
						// The analytics record is written before the broadcast so the screen name
						// is stored by the time the download starts.
						adapter.trackDownloadClick(item.getBookId() , "Bookshelf", item.getFormat());
						adapter.context.sendBroadcast(downloadFileIntent);

						String bookId = item.getBookId();
						Map<String, String> downloadBookEventMap = new HashMap<String, String>();
						downloadBookEventMap.put("BOOK_ID",
								bookId);
						FlurryTracker.recordEvent(
								"BOOK_DOWNLOAD",
								downloadBookEventMap);
					} else {
						adapter.showMessageDialog(
								adapter.context.getResources().getString(
										R.string.network_not_available),
								adapter.context.getResources().getString(
										R.string.network));

					}
				}
			}
		}

	}
}
