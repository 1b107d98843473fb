/*
 * Base screen for readers: it turns the launching intent into reading state on the shared
 * EpubManager session, then leaves layout and gesture actions to subclasses. onCreate styles and
 * hides the action bar when present, fetches the singletons and resets the session's chapter index
 * and font size before calling extractIntent2, so intent values can override those defaults, and
 * calls setupLayout last. Chapter and last position come from the session's saved record when one
 * exists, else from intent extras. Gesture callbacks tag the gesture type on AnalyticsTracker and
 * route flings to the abstract swipe methods; showErrorDialog closes the reader and may delete the
 * book's files.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.support.v4.app.ActivityCompat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.epub.opf2.TocEntry;

import java.io.File;

/**
 * Subclasses supply setupLayout, the four swipe handlers, handleOnClick and toggleMenu; this class
 * implements both gesture listeners but never creates gestureDetector itself.
 */
public abstract class BaseReaderActivity extends android.support.v4.app.FragmentActivity implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	/**
	 * Public static reader defaults, shared by every instance and changeable from anywhere.
	 */
	public static int defaultFontSize = 24;
	public static String defaultFontFamily = "Arial";
	public static String defaultFontColor = "White";
	private String bookId;
	protected View currentView;
	protected TocEntry epubPackage;
	protected int chapterIndex = 0;
	protected GestureDetector gestureDetector;
	protected LocalBook catalogBook;
	protected BookstoreRepository bookStoreManager;
	private int currentPage;
	/**
	 * Static, so the id and version of the last catalog book opened stay visible after this
	 * activity is gone; set only from the catalog extra in extractIntent2.
	 */
	public static String bookIdentifier;
	public static int bookRevision;
	public EpubManager readerSession;
	public SpineItemRef currentChapter;
	/**
	 * Vertical fling speed in pixels per second, stored by onFling as an absolute value capped at
	 * 3000.
	 */
	public int flingVelocity = 0;
	/**
	 * Last read position as a string: the saved record's file name when one exists, else the
	 * last_percent extra; hasLastPercent marks whether either was applied.
	 */
	public String lastPercent = "";
	public String statusText = "";
	public boolean hasLastPercent = false;
	public String initVector;
	public String keyString;
	/**
	 * Returns the session's current index, the same value setChapterIndex writes, not a count
	 * taken from the book content.
	 */
	public int getPageCount() {
		return readerSession.getCurrentIndex();
	}

	public void setCurrentPage(int page) {

		this.currentPage = page;
	}

	PreferenceStore settingsStore;
	public AnalyticsTracker analyticsTracker;
	public abstract void setupLayout(Bundle savedInstanceState);

	/**
	 * Reads the launch intent into fields and the session; onCreate reads catalogBook's name right
	 * after, so the catalog extra is expected. The order matters: the chapter step may clear
	 * hasLastPercent through loadChapterIndex, and the last_percent step below sets it again, so a
	 * present last_percent extra always leaves it true.
	 */
	protected void extractIntent2(Intent intent) {
		ReadingRecord lastReadPage = null;
		readerSession = EpubManager.getInstance();
		// A saved reading record is looked up by the opened book's id only when the session
		// already holds an open book; otherwise lastReadPage stays null and the intent's values
		// are used.
		if (readerSession != null && readerSession.getOpenedBook() != null) {
			Logger2.debug(BaseReaderActivity.class, "extractIntent() -last read page is not null");
			lastReadPage = readerSession.getItemByName(readerSession.getOpenedBook().getBookId());
		} else {
			Logger2.debug(BaseReaderActivity.class, "extractIntent() -last read page is null");
		}
		if (Logger2.isDebugEnabled()) {
			Logger2.debug(BaseReaderActivity.class, "extractIntent() -" + intent.getAction());
		}
		if (intent.hasExtra("com.zendanor.nahb.android.bookstore.reader.catalog")) {
			catalogBook = (LocalBook) intent
					.getSerializableExtra("com.zendanor.nahb.android.bookstore.reader.catalog");
			bookIdentifier = catalogBook.getBookId();
			bookRevision = catalogBook.getBookVersion();
			// Catalog ids starting with "drop" mark the session active; any other id clears the
			// flag, so a previous book's setting does not carry over.
			if (catalogBook.getBookId().startsWith("drop")) {
				readerSession.setSessionActive(true);
			} else {
				readerSession.setSessionActive(false);
			}
		} else if (intent.hasExtra("app.bookid")) {
			bookId = intent.getStringExtra("app.bookid");
		} else {

			if (Logger2.isDebugEnabled()) {
				Logger2.debug(getClass(), " BookId/Book not found ");
			}
		}
		// The index is computed only when the extra is present, and a saved record, if any, takes
		// priority over the extra's value.
		if (intent.hasExtra("chapter_index")) {
			chapterIndex = resolveChapterIndex(lastReadPage);
			Logger2.debug(getClass(), "extractIntent()last read chapter index is " + chapterIndex);
		}
		if (intent.hasExtra("Reader_Mode")) {
			int navMode = intent.getIntExtra("Reader_Mode", 1);
			readerSession.setFontSize(navMode);
			readerSession.setLineSpacing(navMode);
		}
		if (intent.hasExtra("last_percent")) {
			if (lastReadPage == null) {
				lastPercent = intent.getStringExtra("last_percent");
				Logger2.debug(BaseReaderActivity.class, "extractIntent() -last read percentage is "
						+ lastPercent);
			} else {
				lastPercent = lastReadPage.getFileName();
				Logger2.debug(BaseReaderActivity.class, "extractIntent() -last read percentage is "
						+ lastPercent);
			}
			hasLastPercent = true;
		}
		if(intent.hasExtra("iv_string")){
			initVector = intent.getStringExtra("iv_string");
			readerSession.setFontFamily(initVector);
		}
		if(intent.hasExtra("key_string")){
			keyString = intent.getStringExtra("key_string");
			readerSession.setTextColor(keyString);
		}

		if (Logger2.isDebugEnabled()) {
			Logger2.debug(getClass(), "Opening Book Name " + catalogBook.getBookName());
		}
	}

	/**
	 * Prefers the chapter named by the saved record and falls back to the chapter_index extra.
	 */
	private int resolveChapterIndex(ReadingRecord lastReadPage) {
		if (lastReadPage != null) {
			return chapterIndexForPage(lastReadPage);
		}
		return loadChapterIndex();
	}

	/**
	 * Treats the record's checksum as a chapter id; falls back to loadChapterIndex when the
	 * session, checksum or table of contents is missing or no chapter matches. On a match the
	 * chapter's own index is both stored here and pushed to the session.
	 */
	private int chapterIndexForPage(ReadingRecord lastReadPage) {
		if ((readerSession != null) && (lastReadPage.getChecksum() != null)
				&& (readerSession.getEpubPackage().getToc() != null)) {
			currentChapter = readerSession.getChapterById(lastReadPage.getChecksum());
			if (currentChapter != null) {
				chapterIndex = currentChapter.getIndex();
				setChapterIndex(chapterIndex);
				return chapterIndex;
			} else {
				return loadChapterIndex();
			}
		} else {
				return loadChapterIndex();
		}
		
	}

	/**
	 * Reads chapter_index (default 0), fetches that spine entry from the reading order and makes
	 * it the session's current chapter, e.g. extra 3 gives the fourth entry and the session index
	 * becomes that entry's getIndex(). It also clears hasLastPercent. A NullPointerException, such
	 * as from a missing reading order, is swallowed and the raw extra value is still returned.
	 */
	private int loadChapterIndex() {
		chapterIndex = getIntent().getIntExtra("chapter_index", 0);
		hasLastPercent = false;
		try {
			currentChapter = (SpineItemRef) EpubManager.getInstance().getReadingOrder()
					.get(chapterIndex);
			setChapterIndex(currentChapter != null ? currentChapter.getIndex() : 0);
			EpubManager.getInstance().selectSpineItem(currentChapter);
		} catch (NullPointerException e) {
		}
		return chapterIndex;
	}

	public abstract boolean onSwipeUp(View currentView);

	public abstract boolean onSwipeRight(View currentView);

	public abstract boolean onSwipeLeft(View currentView);

	public abstract boolean onSwipeDown(View currentView);

	public abstract void handleOnClick(View v);

	public abstract void toggleMenu();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The overlay feature has to be requested before super.onCreate and before any content is
		// set, as the framework refuses it afterwards; the bar is then styled and hidden.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		if (getActionBar() != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				getActionBar().setDisplayHomeAsUpEnabled(true);
				getActionBar().setDisplayShowTitleEnabled(false);
				getActionBar().setBackgroundDrawable(
						getResources().getDrawable(DrawableRes.reader_header));
				getActionBar().hide();
			}

		}

		super.onCreate(savedInstanceState);
		analyticsTracker = AnalyticsTracker.getInstance(this);
		
		bookStoreManager = BookstoreSyncManager.getInstance(this);
		readerSession = EpubManager.getInstance();
		settingsStore = PreferenceStore.getInstance(this);
		// Resets the session to chapter 0 and font size 1 before the intent is read, so
		// extractIntent2 can override both.
		setChapterIndex(chapterIndex);
		readerSession.setFontSize(1);
		extractIntent2(getIntent());

		// Replaces each HTML apostrophe entity &#8217; with a plain apostrophe; titles without it
		// are used as they are.
		String title = catalogBook.getBookName();
		if (title.contains("&#8217;")) {
			setTitle(title.replaceAll("&#8217;", "'"));
		} else {
			setTitle(title);
		}
		setupLayout(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		toggleMenu();
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.d("TOUCH","X:"+e.getX() + " Y:"+e.getY());
		analyticsTracker.setNullTouchX(String.valueOf(e.getX()));
		analyticsTracker.setNullTouchY(String.valueOf(e.getY()));
		analyticsTracker.setNullGestureType("Tap");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		flingVelocity = (int) Math.abs(velocityY);
		if (flingVelocity > 3000) {
			flingVelocity = 3000;
		}

		try {

			analyticsTracker.setNullGestureType("Swipe");
			if ((e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 150)) {
				Logger2.isErrorEnabled();
				return onSwipeLeft(currentView);
			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 150) {
				Logger2.isErrorEnabled();
				return onSwipeRight(currentView);
			} else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 150) {
				Logger2.isErrorEnabled();
				return onSwipeUp(currentView);
			} else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 150) {
				Logger2.isErrorEnabled();
				return onSwipeDown(currentView);
			} else {
				int up = (int) (e1.getY() - e2.getY());
				int down = (int) (e2.getY() - e1.getY());

				if (up > 0) {
					Logger2.isErrorEnabled();
					return onSwipeUp(currentView);
				} else if (down > 0) {
					Logger2.isErrorEnabled();
					return onSwipeDown(currentView);
				}
			}
		} catch (Exception e) {
			return true;
		}
		return true;
	}

	/**
	 * Click target for header views; passes the view straight to the subclass's handleOnClick.
	 */
	public void onHeaderMenu(View v) {

		v.getId();
		handleOnClick(v);
	}

	@Override
	public void onLongPress(MotionEvent e) {

		analyticsTracker.setNullGestureType("LongPress");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		onBackPressed();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		boolean isUp = false;
		int up = (int) (e1.getY() - e2.getY());
		int down = (int) (e2.getY() - e1.getY());
		analyticsTracker.setNullGestureType("Scroll");
		if (up > 10) {
			Logger2.isErrorEnabled();
			ActivityCompat.invalidateOptionsMenu(this);
		} else if (down > 10) {
			Logger2.isErrorEnabled();
			ActivityCompat.invalidateOptionsMenu(this);
		}

		else {
			isUp = true;
		}
		return isUp;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		analyticsTracker.setNullGestureType("Tap");
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Writes the index to the shared session only; the chapterIndex field is left unchanged, so
	 * callers keep the two in step themselves.
	 */
	public void setChapterIndex(int chapterIndex) {
		
			readerSession.setCurrentIndex(chapterIndex);
		
		
	}
	
	/**
	 * Shows a modal error that can only be closed with Ok, which always finishes the activity.
	 */
	protected void showErrorDialog(String errorTitle, String errorMsg) {
		/*
		 * remove a not@ipc book from the bookshelf while the reader is not initialized
		 */

		if (catalogBook.getBookId().startsWith("not@ipc")
				&& !EpubManager.getInstance().isInitialized()) {
			bookStoreManager.removeBook(catalogBook.getBookId(), catalogBook.getFilePath(), false);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(errorTitle);
		builder.setMessage(errorMsg).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id1) {
						// Ids without an underscore use getUid and others getCpBooksUid, e.g. id
						// 123 gives BOOK_DIR/<uid>/123; that directory is deleted only while the
						// session is still uninitialized.
						String uid = null;
						if (!catalogBook.getBookId().contains("_")) {
							uid = settingsStore.getUid();
						} else {
							uid = settingsStore.getCpBooksUid();
						}
						String bookPath = BookDownloader.BOOK_DIR + File.separatorChar
								+ uid + File.separatorChar + catalogBook.getBookId();
						if (!EpubManager.getInstance().isInitialized()) {
						
							/*
							 * Delete book 1) get uid from uid settings 2) append book id to uid and get path 3)
							 * check if book is initialised or not if book is not initialised try to delete the
							 * book using path.
							 */
							File bookDir = new File(bookPath);
							if (readerSession.deleteRecursively(bookDir)) {
								Log.i("ReaderBase", "File deleted::" + bookPath);
								
							}
						}
						dialog.dismiss();
						finish();
					}
				});

		builder.create().show();

	}
}
