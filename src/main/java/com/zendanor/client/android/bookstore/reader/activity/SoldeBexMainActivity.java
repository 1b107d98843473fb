/*
 * Resolves a PDF book from its launching intent, works out which password, if any, opens it, then
 * starts SoldeBexReaderActivity with the file, book id, path, IV and key and finishes. onResume
 * redoes the setup on every resume: it locates the file, looks up the book and updates its access
 * date, reads the key extras, initializes PDFNet and starts a SyncBookmarksTask. onPause and
 * onBackPressed cancel and drop that task. openBook picks the password and openBookFile tests it
 * through checkPassword. A failed check shows a password dialog whose positive button feeds back
 * into openBookFile, and wrongPasswordCount carries across these attempts.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.PdfNetIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.soldebex.pdfnet.helpers.DialogUtils;
import com.soldebex.pdfnet.helpers.ErrorReporter;
import com.soldebex.pdfnet.viewer.PasswordDialogFragment;
import com.soldebex.pdfnet.viewer.PasswordDialogFragmentListener;
import com.soldebex.pdfnet.viewer.ViewerBaseActivity;
import soldebex.Common.PDFNetException;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFNet;

/**
 * Entry activity that resolves the book file and key from the launching intent, then hands the
 * file to SoldeBexReaderActivity once it opens.
 */
public class SoldeBexMainActivity extends ViewerBaseActivity implements
		PasswordDialogFragmentListener {
	EpubManager appState;

	ProgressBar progressBar;
	TextView progressText;

	private SyncBookmarksTask bookLoadTask;
	String ivString, keyString;
	String ebooksDir;
	String[] pathParts;
	String bookFileName;
	/**
	 * Counts failed attempts in the current password round; checkPassword raises it, and a
	 * success, the negative button or an unedited dismiss resets it to 0.
	 */
	private int wrongPasswordCount = 0;

	File bookFile;
	private String filePath;
	private String bookId;
	private BookstoreRepository bookStore;
	LocalBook book;
	private BookstoreRepository bookShelf;

	/**
	 * onResume replaces this with the "BK_string" extra, so it is null when that extra is absent.
	 */
	String bk_string = "";
	String decryptedKey = "";


	public void showAlertDialog(Context context, String message, String title) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		// The dialog is cancelable, so back closes it without finishing; only the button finishes
		// the activity.
		alertDialogBuilder.setMessage(message).setCancelable(true)
				.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
						dialog.cancel();
					}
				});
		// An empty title leaves the dialog untitled.
		if (title.length() > 0)
			alertDialogBuilder.setTitle(title);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	public void openBook(LocalBook book, File openFile) {
		// Ids without "_" use the BK_string extra: when it is present it is decrypted and tried as
		// the password, otherwise the reader starts with no password extra. Ids with "_" try
		// keyString as the password.
		if (!book.getBookId().contains("_")) {
			if (bk_string != null) {
				decryptedKey = AesCrypto.decryptBase64WithConfig(bk_string);
				openBookFile(openFile, decryptedKey);

			} else {
				Intent readActivity = new Intent(
						Intent.ACTION_VIEW,
						Uri.fromFile(openFile),
						this,
						com.zendanor.client.android.bookstore.reader.activity.SoldeBexReaderActivity.class);
				// The reader gets the same extras that openBookFile passes, except "password".
				readActivity.putExtra("ReaderConstants.BOOK_ID", bookId);
				readActivity.putExtra("filepathbsa", filePath);
				readActivity.putExtra("iv_string", ivString);
				readActivity.putExtra("key_string", keyString);
				startActivity(readActivity);
				finish();
			}

		} else {
			if (book.getBookId().contains("_")) {
				openBookFile(openFile, keyString);
			} else {
				Intent readActivity = new Intent(
						Intent.ACTION_VIEW,
						Uri.fromFile(openFile),
						this,
						com.zendanor.client.android.bookstore.reader.activity.SoldeBexReaderActivity.class);
				readActivity.putExtra("ReaderConstants.BOOK_ID", bookId);
				readActivity.putExtra("filepathbsa", filePath);
				readActivity.putExtra("iv_string", ivString);
				readActivity.putExtra("key_string", keyString);
				startActivity(readActivity);
				finish();
			}
		}
	}

	@Override
	public void onPasswordDialogPositiveClick(PasswordDialogFragment dialog) {
		// Check the password immediately
		String filepath = dialog.getPassword();
		// The typed text is tried as the password; a wrong entry makes checkPassword show the
		// dialog again, so this repeats until it succeeds or reaches the limit.
		openBookFile(dialog.getFile(), filepath);
	}
	
	/**
	 * The second argument is used as the password and goes into the "password" extra on success.
	 */
	public void openBookFile(File openFile, String filepath) {

		File file = openFile;
		if (openFile != null && openFile.getAbsolutePath() == null) {
			file = new File(openFile.getPath());
		}

		// A null or missing file shows the open-error alert; a failed check starts nothing here,
		// because checkPassword has already shown a dialog or an alert.
		if (file != null && file.exists()) {
			final ReaderState result = checkPassword(file, filepath);
			if (result.isEnabled()) {
				Intent readActivity = new Intent(
						Intent.ACTION_VIEW,
						Uri.fromFile(file),
						this,
						com.zendanor.client.android.bookstore.reader.activity.SoldeBexReaderActivity.class);
				readActivity.putExtra("password", filepath);
				readActivity.putExtra("ReaderConstants.BOOK_ID", bookId);
				readActivity.putExtra("filepathbsa", filePath);
				readActivity.putExtra("iv_string", ivString);
				readActivity.putExtra("key_string", keyString);
				startActivity(readActivity);
				finish();
			}
		} else {
			showAlertDialog(
					this,
					getResources().getString(
							StringIds.error_opn_file_msg),
					getResources().getString(StringIds.error_opn_file_head));
		}

	}

	@Override
	public void onPasswordDialogNegativeClick(PasswordDialogFragment dialog) {
		// Reset the incorrect password count
		wrongPasswordCount = 0;
	}



	@Override
	public void onPasswordDialogDismiss(boolean bEdit) {
		// Only a dismissal without edits resets the count, so an edited dismissal keeps counting.
		if (!bEdit) {
			wrongPasswordCount = 0;
		}
	}


	boolean isNetworkAvailable() {
		boolean isNetworkAvailable = false;
		try {

			// The application context is used here, so the check does not depend on fields set in
			// lifecycle methods.
			ConnectivityManager manager = (ConnectivityManager) SoldeBexMainActivity.this
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
			boolean is3g = activeNetworkInfo != null ? activeNetworkInfo
					.isConnectedOrConnecting()
					: false;
			isNetworkAvailable = is3g;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNetworkAvailable;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (bookLoadTask != null) {
			bookLoadTask.cancel(true);
		}
		bookLoadTask = null;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.reader_ui);

		if (appState == null) {
			appState = EpubManager.getInstance();
		}

	}

	@Override
	protected void onPause() {

		// Cancelling and clearing the task here makes every onResume start a new SyncBookmarksTask
		// with fresh extras.
		if (bookLoadTask != null) {
			bookLoadTask.cancel(true);
		}
		bookLoadTask = null;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PermissionChecker checker = new PermissionChecker(
				SoldeBexMainActivity.this, getApplicationContext());

		progressBar = (ProgressBar) findViewById(ReaderViewIds.reader_toc_progresss1);
		progressText = (TextView) findViewById(ReaderViewIds.bookOpenProgress);

		String path = Environment.getExternalStorageDirectory().getPath();

		// Looks under the app's own package folder first and falls back to the intent path when the
		// file is not there.
		ebooksDir = path + File.separatorChar + "Android/data/"
				+ getPackageName() + "/ebooks";
		filePath = getIntent().getStringExtra("filepathbsa");
		// A filepathbsa without "ebooks/" gives a single part and falls back to the intent path;
		// a missing extra throws NullPointerException.
		pathParts = filePath.split("ebooks/");
		// For example, filepathbsa "/x/ebooks/123/b.pdf" gives "123/b.pdf", which is then tried as
		// ebooksDir/123/b.pdf.
		bookFileName = pathParts.length > 1 ? pathParts[1] : null;
		File file = new File(ebooksDir + File.separatorChar + bookFileName);
		if (bookFileName != null && file.exists()) {
			filePath = ebooksDir + File.separatorChar + bookFileName;
		} else {
			filePath = getIntent().getStringExtra("filepathbsa");
		}

		bookId = getIntent().getStringExtra("ReaderConstants.BOOK_ID");
		bookStore = BookstoreSyncManager.getInstance(getApplicationContext());
		bookShelf = BookstoreSyncManager.getInstance(this);
		book = bookStore.getBookById(bookId);
		bookShelf.updateLastAccessDate(book);

		ivString = getIntent().getStringExtra("iv_string");
		keyString = getIntent().getStringExtra("key_string");
		bk_string = getIntent().getStringExtra("BK_string");
		bookFile = new File(filePath);
		try {
			// A PDFNetException from PDFNet.a is only printed, and the load task still starts.
			PDFNet.a(SoldeBexMainActivity.this,
					PdfNetIds.pdfnet,
					"YOUR_PDFNET_LICENSE_KEY");
		}

		catch (PDFNetException e) {
			e.printStackTrace();
		}

		if (bookLoadTask == null) {

			bookLoadTask = new SyncBookmarksTask(this);
			bookLoadTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { "" });

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ErrorReporter.getInstance2().initialize(this);
	}
	
	public ReaderState checkPassword(File openFile, String filepath) {

		boolean isBookDecrypted = false;
		PDFDoc tempDoc = null;
		try {
			tempDoc = new PDFDoc(openFile.getAbsolutePath());
			tempDoc.h();

			// When b() returns true, no password is tried and isBookDecrypted is set.
			if (!tempDoc.b()) {
				// not opened by the default handler, try the supplied password
				isBookDecrypted = tempDoc.a(filepath);
				// check for issue with password or supplied no password
				if (!isBookDecrypted) {
					System.out
							.println("issue : tempDoc.initSecurityHandler()");
					// reenter password
					if (wrongPasswordCount >= 3) {
						wrongPasswordCount = 0;
						DialogUtils.showAlertFromResources(
								SoldeBexMainActivity.this,
								StringIds.password_not_valid_message,
								StringIds.error);
					} else {
						wrongPasswordCount = wrongPasswordCount + 1;
						android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
						PasswordDialogFragment passwordDialog = PasswordDialogFragment
								.newInstance(openFile, 2);
						if (wrongPasswordCount == 1) {
							passwordDialog
									.setMessage(StringIds.dialog_password_message);
						} else {
							passwordDialog
									.setMessage(StringIds.dialog_password_incorrect_message);
						}

						passwordDialog.show(fm,
								"password_dialog");
						// This early return still runs the finally block, but the state it returns
						// is already false.
						return new ReaderState(
								SoldeBexMainActivity.this,
								false, filepath);
					}
				} else {
					wrongPasswordCount = 0;
				}
			} else {
				isBookDecrypted = true;
			}
		} catch (PDFNetException e) {
			// A PDFNetException shows the file error alert and leaves isBookDecrypted false.
			showAlertDialog(
					SoldeBexMainActivity.this,
					getResources().getString(
							StringIds.file_does_not_exist_message),
					getResources().getString(StringIds.error_opening_file));

		} finally {
			// Any exception from these closing calls forces a false result, even when the password
			// was accepted.
			if (tempDoc != null)
				try {
					tempDoc.i();
					tempDoc.a();
				} catch (Exception e) {
					isBookDecrypted = false;
				}
		}

		return new ReaderState(SoldeBexMainActivity.this,
				isBookDecrypted, filepath);
	}	
	
}
