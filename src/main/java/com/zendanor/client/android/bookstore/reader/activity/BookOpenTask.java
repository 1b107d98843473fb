/*
 * Opens the current book off the UI thread, then picks and starts the reader screen that fits it.
 * onPreExecute shows the progress views, doInBackground opens the book through EpubManager and
 * syncs bookmarks and highlights, publishing each step's label, and returns any exception instead
 * of throwing it. onPostExecute reads the rendition layout and manifest to choose between
 * EPUB3Reader and EPUPReader, adds the saved chapter, position and mode to the intent and finishes
 * the host, or maps the exception's message to an error dialog. State is shared through the static
 * ReaderActivity.currentBook and the EpubManager singleton.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.epub.loader.EpubException;
import com.zendanor.epub.opf2.Book;
import com.zendanor.epub.opf2.Flags;
import com.zendanor.epub.opf2.Guide;
import com.zendanor.epub.opf2.ManifestItem;

import java.io.File;
import java.util.List;

public class BookOpenTask extends AsyncTask<String, String, Exception> {
	/**
	 * Host screen whose progress views, flags and error dialog the task uses; its views are
	 * touched only in the callbacks that run on the main thread.
	 */
	final ReaderActivity	activity;

	public BookOpenTask(ReaderActivity epubReaderActivity) {
		this.activity = epubReaderActivity;
	}

	/**
	 * Runs on the main thread for each publishProgress call and shows the first label passed.
	 */
	@Override
	protected void onProgressUpdate(String... values) {	
		showProgress(values);
		super.onProgressUpdate(values);
		Log.d("testing", " inside onProgressUpdate");
	}
	
	private void showProgress(String... values) {
	
		activity.progressText.setText(values[0]);
		
	}
	
	/**
	 * Runs on the main thread before the background work; shows the bar and the initial open
	 * label.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d("testing", " inside on pre execute");
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressText.setVisibility(View.VISIBLE);
		activity.progressText.setText(activity.getResources().getString(StringIds.open_book));
		
	}

	/**
	 * Does the work only for EPUB books not yet loaded into the host's bookPackage; in any other
	 * case it returns null, which onPostExecute takes as success. Bookmarks are synced online then
	 * offline when a network is available, and highlights too unless shouldUseFallback is true.
	 * Any exception is caught and returned so the main-thread callback can report it.
	 */
	protected Exception openBook(String... params) {
		Exception error = null;
		if (ReaderActivity.currentBook.isEpub() && activity.bookPackage == null) {
				Logger2.isDebugEnabled();
				try {
					EpubManager epubReader = EpubManager.getInstance();
					epubReader.setHighlights(null);
					publishProgress(activity.getResources().getString(StringIds.opening_book));
					epubReader.openBook(ReaderActivity.currentBook, this);
					if (activity.isNetworkAvailable()) {
						if (activity.shouldUseFallback()) {
							publishProgress(activity.getResources().getString(StringIds.Syncing_bookmark));
							BookstoreSyncManager.getInstance(activity)
									.syncOnlineBookmarks(ReaderActivity.currentBook);
							BookstoreSyncManager.getInstance(activity).syncOfflineBookmarks(
									ReaderActivity.currentBook);
						} else {
							publishProgress(activity.getResources().getString(StringIds.Syncing_bookmark));
							BookstoreSyncManager.getInstance(activity)
									.syncOnlineBookmarks(ReaderActivity.currentBook);
							BookstoreSyncManager.getInstance(activity).syncOfflineBookmarks(
									ReaderActivity.currentBook);
							publishProgress(activity.getResources().getString(StringIds.Syncing_highlight));
							BookstoreSyncManager.getInstance(activity).syncOnlineHighlights(
									ReaderActivity.currentBook);
							BookstoreSyncManager.getInstance(activity)
									.syncOfflineHighlights(ReaderActivity.currentBook);
						}
					}
					/* Wait one second */
					for (int j = 0; j != 2; j++) {
						Thread.sleep(500);
					}
				} catch (EpubException epubEx) {
					error = epubEx;
					epubEx.printStackTrace();
				} catch (Exception ex) {
					error = ex;
					ex.printStackTrace();
				}
		}
		return error;
	}

	@Override
	protected void onCancelled(Exception result) {
		Log.i("", "Inside OnCancelled::"+result);
		super.onCancelled(result);
	}
	
	@Override
	protected void onPostExecute(Exception error) {
		super.onPostExecute(error);
		activity.progressText.setVisibility(View.INVISIBLE);
		if (error == null) {
			Log.d("checking", " inside onPostExecute");
			EpubManager epubReader = EpubManager.getInstance();
			Book ePubPackage = epubReader.getEpubPackage();
			boolean reflowableRendition = false;
			boolean renditionLayout = false;
			boolean hasAdvancedToc = false;
			try {
				Log.d("checking", " inside onPostExecute  try block");
				// Only guides typed rendition:layout set the flags: reflowable ends the scan,
				// pre-paginated marks a fixed layout, any other value marks layout without
				// clearing reflowable. After each guide, if neither flag is set yet, reflowable
				// defaults to true, so a later pre-paginated guide turns it back off; e.g. [cover,
				// rendition:layout=pre-paginated] gives reflowable true after the first guide and
				// false after the second. An empty list leaves both false.
				List<Guide> metas = ePubPackage.getOpf().getMetadata().getGuides();
				if (metas != null) {
					Log.d("checking", " inside onPostExecute  try block if (metas != null)");
					for (Guide meta : metas) {
						Logger2.debug(getClass(), meta.getType() + " and value is" + meta.getTitle());
						if ("rendition:layout".equalsIgnoreCase(meta.getType())) {
							Log.d("checking", " inside onPostExecute rendition:layout.equalsIgnoreCase(meta.getProperty()");
							if ("reflowable".equalsIgnoreCase(meta.getTitle())) {
								Log.d("checking", " inside onPostExecute reflowable.equalsIgnoreCase(meta.getValue()");
								reflowableRendition = true;
								break;
							} else if ("pre-paginated".equalsIgnoreCase(meta.getTitle())) {
								Log.d("checking", " inside onPostExecute else if");
								renditionLayout = true;
								reflowableRendition = false;
							}else{
								renditionLayout = true;
							}
						}
						if (reflowableRendition == false && renditionLayout == false) {
							Log.d("checking",
									" inside onPostExecute reflowableRendition==false && renditionLayout==false");
							reflowableRendition = true;
						}
					}
				}

				// A manifest item with id advancetoc marks an advanced table of contents, which
				// keeps the book off the first EPUB3Reader branch below.
				List<ManifestItem> manifestItems = ePubPackage.getOpf().getManifest().getItems();
				if (manifestItems != null) {
					for (ManifestItem i : manifestItems) {
						if ("advancetoc".equalsIgnoreCase(i.getId())) {
							hasAdvancedToc = true;
							epubReader.setInitialized(true);
							break;
						}
					}
				}
			} catch (Exception e) {
				Log.d("error_check", "Exception reading book rendition -- 1 ");
				Logger2.error(getClass(), "Exception reading book rendition.");
			}
			// the enhanced flag is this book's: a plain book after an enhanced one is not enhanced
			epubReader.setInitialized(hasAdvancedToc);
			Intent epubReaderActivityIntent = null;
			if (ReaderActivity.currentBook.isEpub()) {
				Log.d("checking", " inside onPostExecute if (shelfItem.isEPUB()");
				String version = ePubPackage.getOpf().getVersion();
				Flags fixedLayout = ePubPackage.getFlags();

				// EPUB 3 books that are not reflowable and lack advancetoc go to EPUB3Reader, e.g.
				// version 3.0 with a pre-paginated layout; otherwise a fixed-layout flag on a
				// non-reflowable book also does, and the rest use EPUPReader.
				if (version != null && version.contains("3") && !reflowableRendition && !hasAdvancedToc) {
					Log.d("isEPUB", " version != null && version.contains(3) && !reflowableRendition && !hasAdvancedToc");
					Logger2.debug(getClass(), "Starting EPUB3Reader1");
					epubReaderActivityIntent = new Intent(activity, EPUB3Reader.class);
				} else if (fixedLayout != null && fixedLayout.isEnabled() && !reflowableRendition) {
					Logger2.debug(getClass(), "Starting EPUB3Reader2");
					Log.d("isEPUB", " else if (fixedLayout != null && fixedLayout.isFixedLayout() && !reflowableRendition)");
					Logger2.debug(getClass(), "Starting EPUB3Reader");
					epubReaderActivityIntent = new Intent(activity, EPUB3Reader.class);
				} else {
					Log.d("isEPUB", " else epub");
					Logger2.debug(getClass(), "Starting EPUB2Reader");
					if (!hasAdvancedToc) {
						epubReaderActivityIntent = new Intent(activity, EPUPReader.class);
					} else {
						epubReaderActivityIntent = new Intent(activity, EPUPReader.class);
					}
				}
			} else if (ReaderActivity.currentBook.isAudiobook()) {

				// Audiobooks choose only by the reflowable flag: reflowable opens EPUPReader,
				// anything else EPUB3Reader.
				if (reflowableRendition) {
					Logger2.debug(getClass(), "Starting EPUB2Reader");
					epubReaderActivityIntent = new Intent(activity, EPUPReader.class);
				} else {
					Logger2.debug(getClass(), "Starting EPUB3Reader");
					epubReaderActivityIntent = new Intent(activity, EPUB3Reader.class);
				}
			}
			// Falls back to "Title" only when reading the metadata throws; a missing attribute
			// gives null.
			String bookTitle = "Title";
			try {
				bookTitle = (String) ePubPackage.getOpf().getMetadata().getAttributes().get("Title");
			} catch (Exception e) {
				Logger2.error(getClass(), "Exception reading book title.");
			}
			Logger2.info(getClass(), "bookTitle : " + bookTitle);

			epubReaderActivityIntent.putExtra("book_title", bookTitle);
			epubReaderActivityIntent.putExtra("com.zendanor.nahb.android.bookstore.reader.catalog",
					ReaderActivity.currentBook);
			epubReaderActivityIntent.putExtra("iv_string", activity.ivString);
			epubReaderActivityIntent.putExtra("key_string", activity.keyString);
			// Saved per-book settings live in the EpubBookSettings preferences under the book id.
			SharedPreferences mSharedPreferences = activity.context.getSharedPreferences("EpubBookSettings",
					Context.MODE_PRIVATE);
			PreferenceStore settingsStore = PreferenceStore.getInstance(activity.context);
			String data1 = mSharedPreferences.getString(ReaderActivity.currentBook.getBookId(), null);
			mSharedPreferences.getString("Reader_Setting", null);

			// With no saved entry the reader starts at chapter 0, position "0.0" and mode 1.
			if (data1 == null) {
				Logger2.debug(getClass(), "Book Type EPUB setting is nothing");
				epubReaderActivityIntent.putExtra("chapter_index", 0);
				epubReaderActivityIntent.putExtra("last_percent", Float.toString(0f));
				epubReaderActivityIntent.putExtra("Reader_Mode", 1);

			} else {
				Logger2.debug(getClass(), "Book Type EPUB setting is !nothing");
				String[] setting = data1.split("@");
				epubReaderActivityIntent.putExtra("chapter_index", Integer.parseInt(setting[0]));
				epubReaderActivityIntent.putExtra("last_percent", setting[2]);
				epubReaderActivityIntent.putExtra("Reader_Mode", settingsStore.getReaderNavigationSetting(ReaderActivity.currentBook
						.getBookId()));

			}
			// The host finishes after starting the reader, so going back does not return to this
			// loading screen.
			activity.startActivity(epubReaderActivityIntent);

			activity.finish();

		} else {
			// The message text picks the dialog: a null message gives the generic open error,
			// known substrings map to specific strings, and any other message is shown as the
			// title itself.
			String msg = error.getMessage();
			if (msg == null) {
				activity.showErrorDialog(activity.getString(StringIds.unable_to_open), activity.getString(StringIds.error));
			} else if (msg.contains("Epub File Not Available")) {
				activity.showErrorDialog(activity.getString(StringIds.book_not_available), activity.getString(StringIds.error));
			} else if (msg.contains("Memory Not Available")) {
				activity.showErrorDialog(activity.getString(StringIds.no_space), activity.getString(StringIds.error));
			} else if (msg.contains("Container File Not Available")) {
				// A missing container on a book with a placeholder above 0 deletes the local copy
				// and tries again instead of showing an error.
				if (ReaderActivity.currentBook.getPlaceholder() > 0) {
					deleteBookAndRestart();
				} else {

					activity.showErrorDialog(activity.getString(StringIds.book_open_error), activity.getString(StringIds.error));
				}
			} else if (msg.contains("OPF File Not Available") || msg.contains("NCX File Not Available")) {
				activity.showErrorDialog(activity.getString(StringIds.book_currupted), activity.getString(StringIds.error));
			} else {
				activity.showErrorDialog(msg, activity.getString(StringIds.error));
			}
		}
	}

	/**
	 * Deletes external storage/book/<book id> and, only if that succeeds, opens the book again
	 * with a new task, because an AsyncTask instance can run only once.
	 */
	public void deleteBookAndRestart() {
		String bookPath = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "book"
				+ File.separatorChar + ReaderActivity.currentBook.getBookId();
		Log.i("ReaderActivity", "Path to delete::" + bookPath);
		File bookDir = new File(bookPath);
		if (EpubManager.getInstance().deleteRecursively(bookDir)) {
			Log.i("ReaderActivity", "File deleted::" + bookPath);
			BookOpenTask bookOpener = new BookOpenTask(activity);
			bookOpener.execute();
		}
	}
@Override
	protected Exception doInBackground(String... params) {
	
		return openBook(params);
	}
}
