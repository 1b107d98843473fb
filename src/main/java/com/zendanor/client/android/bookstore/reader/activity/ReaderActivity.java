/*
 * Opens a book for reading. onCreate makes the window fullscreen, resolves the book from the
 * launching intent, sets the title and starts a BookOpenTask on the thread pool. The task is
 * passed to the next instance through onRetainNonConfigurationInstance, so a configuration change
 * reuses the running task instead of starting another, and back presses cancel it. The book and
 * its id sit in static fields so other reader classes can reach them, for example TOCActivity
 * through getCurrentBook and ChapterLoader through bookId. shouldUseFallback computes a fallback
 * flag from the package's guides, manifest and flags.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bookstore.response.image.ConnectionChecker;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.epub.opf2.Book;
import com.zendanor.epub.opf2.Flags;
import com.zendanor.epub.opf2.Guide;
import com.zendanor.epub.opf2.ManifestItem;
import com.zendanor.entitlement.PreferenceStore;

public class ReaderActivity extends Activity implements AdapterView.OnItemClickListener {

	Book bookPackage;

	String ivString, keyString;

	/**
	 * Because this field is static, the value outlives the activity and is replaced only when
	 * readIntentExtras finds a book extra.
	 */
	static LocalBook currentBook;

	public static String bookId;
	Context context;
	public static Context appContext;

	ProgressBar progressBar;
	TextView progressText;
	PreferenceStore settingsStore;

	protected BookstoreRepository bookStore;

	PermissionChecker readerHelper;

	private BookOpenTask loadTask;

	public static LocalBook getCurrentBook() {
		return currentBook;
	}

	private void configureWindow() {
		// Both branches hide the status bar and action bar; the immersive system UI flags are
		// added only when ConnectionChecker reports support.
		if (ConnectionChecker.supportsImmersiveMode()) {
			hideStatusBar();
			getActionBar().hide();
			enableImmersiveMode();
		} else {
			
			hideStatusBar();
			getActionBar().hide();
			return;

		}
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	private void enableImmersiveMode() {
		// Set the content to appear under the system bars so that the
		// content doesn't resize when the system bars hide and show.
		getWindow().getDecorView().setSystemUiVisibility( 
		  View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
		  View.SYSTEM_UI_FLAG_IMMERSIVE |
		  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
		  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
		  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
	}

	private void hideStatusBar() {
		
			// OR-ing FLAG_FULLSCREEN into the existing flags keeps the window's other flags
			// intact.
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);

	}

	/*
	 * Returns true/false based on the book's rendition layout, advanced TOC
	 * and fallback flags
	 */
	final boolean shouldUseFallback() {

		boolean shouldUseFallback = false;
		boolean isFfor = false;
		boolean isReflowable = false;
		boolean hasAdvancedToc = false;
		EpubManager appState = EpubManager.getInstance();
		// This local shadows the bookPackage field; its value comes from the EpubManager
		// singleton.
		Book bookPackage = appState.getEpubPackage();

		try {
			List<Guide> guides = bookPackage.getOpf().getMetadata().getGuides();

			if (guides != null) {

				for (Guide guide : guides) {
					if ("rendition:layout"
							.equalsIgnoreCase(guide.getType())) {
						isFfor = true;
						if ("reflowable".equalsIgnoreCase(guide.getTitle())) {
							isReflowable = true;
							break;
						} else if ("pre-paginated".equalsIgnoreCase(guide
								.getTitle())) {
							isFfor = true;
							isReflowable = false;
						}
					}
					// With the guides [cover, rendition:layout "pre-paginated"], the first pass
					// has seen no layout, so isReflowable becomes true; the second pass sets
					// isFfor and resets isReflowable to false. A "reflowable" layout guide breaks
					// out at once, and null or empty guides leave isReflowable false.
					if (!(isFfor) && !(isReflowable)) {
						isReflowable = true;
					}
				}
			}

			List<ManifestItem> manifestItemList = bookPackage.getOpf().getManifest()
					.getItems();
			if (manifestItemList != null) {
				for (ManifestItem mItem : manifestItemList) {
					if ("advancetoc"
							.equalsIgnoreCase(mItem.getId())) {
						hasAdvancedToc = true;
						// Finding an "advancetoc" manifest item also marks the EpubManager state
						// initialized, which is a side effect of this check.
						appState.setInitialized(true);
						break;
					}
				}
			}
		} catch (Exception exp) {
			// The exception is only logged, and the flags keep whatever values they had reached
			// before it.
			Log.d("error_check",
					"Exception reading book rendition -- 1 ");
		}

		// For an EPUB, a version containing "3" (for example "3.0") that is neither reflowable nor
		// has an advanced TOC falls back; otherwise an enabled Flags object on a non-reflowable
		// book does. Audiobooks fall back whenever they are not reflowable, and other types get
		// false.
		if (currentBook.isEpub()) {
			String specialStoreIndex = bookPackage.getOpf().getVersion();
			Flags enableFallBack = bookPackage.getFlags();
			if (specialStoreIndex != null
					&& specialStoreIndex
							.contains("3")
					&& (!isReflowable) && (!hasAdvancedToc)) {
				shouldUseFallback = true;
			} else if (enableFallBack != null && enableFallBack.isEnabled()
					&& (!isReflowable)) {
				shouldUseFallback = true;
			}
		} else if (currentBook.isAudiobook()) {
			if (!isReflowable) {
				shouldUseFallback = true;
			}
		}
		return shouldUseFallback;
	}

	protected void readIntentExtras(Intent intent) {
		// The shelf extra wins over the catalog extra; with neither, currentBook and bookId keep
		// their earlier static values.
		if (intent.hasExtra("com.zendanor.nahb.android.bookstore.reader.shelf")) {
			currentBook = (LocalBook) intent
					.getSerializableExtra("com.zendanor.nahb.android.bookstore.reader.shelf");
			bookId = currentBook.getBookId();
		} else if (intent.hasExtra("com.zendanor.nahb.android.bookstore.reader.catalog")) {
			bookId = intent
					.getStringExtra("com.zendanor.nahb.android.bookstore.reader.catalog");
			// This lookup uses bookStore, so onCreate must assign bookStore before calling this
			// method.
			currentBook = bookStore.getBookById(bookId);

		}
		// The IV and key are overwritten only when their extras are present, so absent extras
		// leave the earlier values.
		if (intent.hasExtra("iv_string")) {
			ivString = intent.getStringExtra("iv_string");
		}
		if (intent.hasExtra("key_string")) {
			keyString = intent.getStringExtra("key_string");
		}
	}

	public void showErrorDialog(String message, String title) {

		// Books whose id starts with "not@ipc" are removed from the repository before the dialog
		// is shown.
		if (currentBook.getBookId().startsWith("not@ipc")) {
			bookStore.removeBook(currentBook.getBookId(), currentBook.getFilePath(), false);
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(title);

		// The dialog is not cancelable, so only Ok closes it, and Ok always finishes the activity.
		alertDialogBuilder.setMessage(message).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String downloadDirectoryPath = null;
						String userId = null;
						// Ids without "_" are stored under the user id, and the others under
						// getCpBooksUid; for example, id "123" maps to BOOK_DIR/<uid>/123.
						if (!currentBook.getBookId().contains("_")) {
							userId = settingsStore.getUid();
						} else {
							userId = settingsStore.getCpBooksUid();
						}
						downloadDirectoryPath = BookDownloader.BOOK_DIR
								+ File.separatorChar + userId
								+ File.separatorChar + currentBook.getBookId();

						File bookDirectory = new File(downloadDirectoryPath);
						EpubManager appState = EpubManager.getInstance();

						// A failed delete is not logged but still dismisses the dialog and
						// finishes.
						if (appState.deleteRecursively(bookDirectory)) {

							Log.i("ReaderActivity", "File deleted::"
									+ downloadDirectoryPath);
						}

						dialog.dismiss();

						finish();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	boolean isNetworkAvailable() {
		boolean isNetworkAvailable = false;
		try {

			// context is set in onCreate; a call made before that throws, the exception is caught,
			// and the method returns false, as it also does when there is no active network.
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
			boolean is3g = activeNetworkInfo != null ? activeNetworkInfo
					.isConnectedOrConnecting() : false;
			isNetworkAvailable = is3g;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNetworkAvailable;
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first, and the load task is then cancelled with its thread
		// interrupted if it is running.
		super.onBackPressed();
		// clearing up resources
		if (loadTask != null)
			loadTask.cancel(true);
	}

	/**
	 * Called whenever the orientation of the device changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		configureWindow();
		super.onCreate(savedInstanceState);
		// This is non-null only when a previous instance returned its task from
		// onRetainNonConfigurationInstance; that task is reused below and not restarted.
		Object retainedInstance = getLastNonConfigurationInstance();
		if (retainedInstance != null) {
			loadTask = (BookOpenTask) retainedInstance;
		}
		readerHelper = new PermissionChecker(ReaderActivity.this,
				ReaderActivity.this);
		setContentView(LayoutIds.reader_ui);
		// bookStore has to exist before readIntentExtras, because its catalog branch looks the
		// book up in it.
		bookStore = BookstoreSyncManager.getInstance(this);
		settingsStore = PreferenceStore.getInstance(this);
		context = this;
		ReaderActivity.appContext = context;
		ConnectionChecker.init(context);
		// This sets the static currentBook and bookId; the title lines below assume currentBook is
		// non-null.
		readIntentExtras(getIntent());
		// Setting title, replacing the encoded apostrophe sign
		String ebookName = currentBook.getBookName();
		if (ebookName != null && ebookName.contains("&#8217;")) {
			setTitle(ebookName.replaceAll("&#8217;", "'"));
		} else {
			setTitle(ebookName);
		}
		progressBar = (ProgressBar) findViewById(ReaderViewIds.reader_toc_progresss1);
		progressText = (TextView) findViewById(ReaderViewIds.bookOpenProgress);

		if (loadTask == null) {
			loadTask = new BookOpenTask(ReaderActivity.this);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { "" });
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// loadTask is assigned in onCreate, so it is non-null here, and cancel(true) may
			// interrupt its thread.
			loadTask.cancel(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returning the task lets the next instance pick it up through
		// getLastNonConfigurationInstance.
		if (loadTask != null) {
			return loadTask;
		} else {
			return super.onRetainNonConfigurationInstance();
		}

	}

}
