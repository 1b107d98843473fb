/*
 * Hosts the EPUB reader's web view inside the EPUPReader activity. It binds the views, applies
 * saved settings, decrypts chapter files and loads them with loadDataWithBaseURL, and moves
 * between pages and chapters through pairs of ObjectAnimators whose listener classes call back
 * into it. State is shared with the activity (currentChapter, chapterIndex, the selection fields)
 * and with the EpubManager singleton, which holds the spine position, an in-chapter page index
 * read with getBrightness and a page count read with getZoomLevel. onCreateView must run first,
 * because it fills readerSession, bookItem, prefs, settingsStore and keyCipher and calls
 * setupReader to bind the views. onPause saves the position both to shared preferences and as a
 * ReadingRecord.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.support.v4.app.ActivityCompat;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.MenuIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bookstore.reader.commons.view.web.CustomWebView;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.epub.opf2.TocEntry;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.security.SecurityProvider;
import com.zendanor.security.SecurityProviderFactory;

import java.util.Date;
import java.util.HashMap;

public class ReaderFragment extends Fragment implements ReaderCallbacks {
	/**
	 * Host activity, assigned in onAttach and again in onCreateView; the animation listener
	 * classes in this package reach it through the fragment.
	 */
	EPUPReader epubReader;
	public BookmarkManager bookmarks;
	private View rootView;
	private BookstoreRepository libraryClient;
	private LocalBook bookItem;
	/**
	 * Bound in bindViews. Its public flags and fields (isFlinging, pageUrl, isHighlightMode,
	 * selectedRange, selectedText, selectedIndex and others) are set here before each load.
	 */
	public CustomWebView webView = null;
	public RelativeLayout webviewLayout;
	public TextView titleView;
	ImageView bookmarkPage;
	public TextView chapterViewTop;
	public RelativeLayout chapterViewMain;
	public RelativeLayout chapterViewMainTop;
	public  ImageView nextChapterViewTop;
	/**
	 * EpubManager singleton; most navigation state lives here, not in the fragment.
	 */
	EpubManager readerSession;
	private PreferenceStore settingsStore;
	private SecurityProvider keyCipher;
	/**
	 * Created in onCreate. recordScrollAnalytics and trackChapterView record nothing when it has
	 * no analytics manager.
	 */
	public AnalyticsTracker analyticsClient;
	/**
	 * Set to true by LoadNextChapterListener when the vertical chapter slide begins.
	 */
	boolean chapterSwitching = false;
	boolean loadingChapter = false;
	Dialog firstDialog = null;
	Dialog secondDialog = null;
	/**
	 * Both interpolators are shared by every animation pair built below.
	 */
	private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
	private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	/**
	 * Cached fragment returned by newInstance.
	 */
	public static ReaderFragment instance = null;
	/**
	 * Settings popup built in setupReader; applyBrightness reads its brightnessLevels.
	 */
	ReaderSettingsPopup brightnessSettings = null;
	/**
	 * Static handle on the web view, created in setupReader. ScrollRestoreRunnable and
	 * ScrollToRunnable run their scroll scripts through it, so setupReader must have run before
	 * they do.
	 */
	public static WebView.WebViewTransport webViewTransport = null;
	
	/**
	 * The "EpubBookSettings" preferences opened in onCreateView. They hold each book's saved
	 * position, the Reader_Setting entry and the reader theme.
	 */
	SharedPreferences prefs;

	public ReaderFragment() {

	}

	/**
	 * Refreshes a ReadingRecord that getItemByName found, using the same field layout as
	 * saveRemoteAnnotation, and saves it with saveItem. Unlike saveRemoteAnnotation, it checks
	 * currentChapter for null and leaves the checksum unchanged when there is none.
	 */
	private void syncAnnotation(ReadingRecord ui, String currentChapterId, String position) {
		EpubManager ebookManager = EpubManager.getInstance();
		TocEntry toc = ebookManager.getCurrentSpineItem();
		// setLanguage receives the spine item's title; with no current spine item, the record
		// keeps its earlier value.
		if (toc != null) {
			ui.setLanguage(toc.getTitle());
		}

		// The type 4 (reading position) and status 1 match saveRemoteAnnotation, so both paths
		// store the same record shape.
		ui.setTimeSpent(4);

		// book ID
		ui.setAuthor(ebookManager.getOpenedBook().getBookId());

		if (epubReader.currentChapter != null) {
			ui.setChecksum(epubReader.currentChapter.getIdref());
		}

		// chapter id
		ui.setFileName(currentChapterId);

		// section position
		ui.setCoverPath(position);

		// save time stamp
		ui.setIsbn(createTimestamp());

		ui.setBookmarked(false);
		ui.setPageTotal(1);

		// the record already exists, so it is updated instead of added
		ebookManager.saveItem(ui);
	}

	/**
	 * Sets the window's screenBrightness from the popup's brightnessLevels, indexed by the stored
	 * reader brightness preference. It needs brightnessSettings, which setupReader creates, so
	 * onCreateView calls it after setupReader.
	 */
	private void applyBrightness() {
		WindowManager.LayoutParams attributes = epubReader.getWindow().getAttributes();
		attributes.screenBrightness = brightnessSettings.brightnessLevels.get(PreferenceStore.getInstance(epubReader).getReaderBrightness()).floatValue();
		epubReader.getWindow().setAttributes(attributes);
	}

	/**
	 * Rebuilds the activity's goToDialog on every call: GoToDialog when getFontSize() is 1,
	 * HorizontalGoToDialog otherwise. isGotoOpen is read before the replacement, so open() runs
	 * only when no dialog existed before this call.
	 */
	private void showSettingsDialog() {
		boolean isGotoOpen = epubReader.goToDialog != null;
		if (readerSession.getFontSize() == 1) {
			epubReader.goToDialog = new GoToDialog(epubReader);
			epubReader.goToDialog.setOwnerActivity(epubReader);
			epubReader.goToDialog.setOnShowListener(epubReader.goToDialog);
		} else {
			try {
				epubReader.goToDialog = new HorizontalGoToDialog(epubReader);
				epubReader.goToDialog.setOwnerActivity(epubReader);
				epubReader.goToDialog.setOnShowListener(epubReader.goToDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!isGotoOpen) {
			epubReader.goToDialog.open();
		}
	}

	/**
	 * Finds the views in rootView, so it must run after inflation; it also creates the
	 * BookmarkManager and applies the saved theme. Every later method that touches webView or
	 * bookmarks depends on this having run.
	 */
	private void bindViews() {
		webviewLayout = (RelativeLayout) rootView.findViewById(ReaderViewIds.webview_layout);
		webView = (CustomWebView) rootView.findViewById(ReaderViewIds.reader_webview);
		bookmarkPage = (ImageView) rootView.findViewById(ReaderViewIds.bookmark_page);
		titleView = (TextView) rootView.findViewById(ReaderViewIds.epubreader_title);
		chapterViewMain = (RelativeLayout) rootView.findViewById(ReaderViewIds.chapter_view_main);
		chapterViewMainTop = (RelativeLayout) rootView.findViewById(ReaderViewIds.chapter_view_main_top);
		chapterViewTop = (TextView) rootView.findViewById(ReaderViewIds.chapter_view_top);
		nextChapterViewTop = (ImageView) rootView.findViewById(ReaderViewIds.next_chap_view_top);
		bookmarks = new BookmarkManager(getActivity());
		readerSession.applyTheme(readerSession.getSavedTheme(getActivity()), getActivity());
		webView.setSoundEffectsEnabled(true);

	}

	private void saveReadingState() {
		String currentChapterId = getBookmarkToken();

		SharedPreferences.Editor editor = prefs.edit();
		String position = readerSession.getCurrentIndex() + "@"
				+ settingsStore.getReaderFontType(bookItem.getBookId()) + "@" + settingsStore.getReaderFontSize(bookItem.getBookId()) + "@"
				+ currentChapterId;
		editor.putString(bookItem.getBookId(), position);
		editor.putString("Reader_Setting", readerSession.getFontSize() + "@" + settingsStore.getReaderFontType(bookItem.getBookId()) + "@"
				+ settingsStore.getReaderFontSize(bookItem.getBookId()) + "@");
		// commit writes synchronously, so the values are stored before onPause moves on.
		editor.commit();

		ReadingRecord ui = EpubManager.getInstance().getItemByName(readerSession.getOpenedBook().getBookId());
		if (ui == null) {
			saveRemoteAnnotation(currentChapterId, position);
		} else {
			syncAnnotation(ui, currentChapterId, position);
		}
	}

	private void toggleChrome() {
		epubReader.toggleMenu();
	}

	/**
	 * Called by handlePreviousTap at the top of a chapter. If a chapter comes before the current
	 * one it shows the previous-chapter strip with a click handler; at index 0 it shows a centred
	 * "no more chapter" toast instead.
	 */
	private void setupPreviousChapterButton() {
		if (epubReader.currentChapter.getIndex() - 1 >= 0) {
			chapterViewMainTop.setVisibility(View.VISIBLE);
			chapterViewMainTop.setOnClickListener(new ChapterViewTopClickListener(this));
		} else {
			Toast toast = Toast.makeText(epubReader, getString(StringIds.no_more_chapter), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}

	/**
	 * Mirror of the previous case for the end of a chapter. With 10 chapters, index 8 gives 9 <=
	 * 9, so the strip is shown; at index 9, 10 > 9 and the toast appears.
	 */
	private void setupNextChapterButton() {
		if (epubReader.currentChapter.getIndex() + 1 <= readerSession.getChapterCount() - 1) {
			chapterViewMain.setVisibility(View.VISIBLE);
			chapterViewMain.setOnClickListener(new ChapterViewClickListener(this));
		} else {
			Toast toast = Toast.makeText(epubReader, getString(StringIds.no_more_chapter), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}

	/**
	 * Current time in epoch milliseconds, as a decimal string.
	 */
	private String createTimestamp() {
		Date date = new Date();
		return "" + date.getTime();
	}

	/**
	 * Returns the static cached fragment. sectionNumber goes into the arguments only on the first
	 * call; later calls return the same instance and ignore their argument.
	 */
	public static ReaderFragment newInstance(int sectionNumber) {
		if(instance == null) {
			instance = new ReaderFragment();
			Bundle fragmentArg = new Bundle();
			fragmentArg.putInt("index", sectionNumber);
			instance.setArguments(fragmentArg);
		}
		return instance;
	}

	// Communication from Java to JavaScript
	static void executeScript(String s, WebView webview) {
		JavaScriptInterface.loadJavascript(s, webview);
	}

	/**
	 * Builds a new ReadingRecord the first time a book's position is saved, with the same field
	 * layout as syncAnnotation, and passes it to getItemIndex. It reads epubReader.currentChapter
	 * without a null check, so a current chapter is required.
	 */
	private void saveRemoteAnnotation(final String currentChapterId, final String position) {
		EpubManager ebookManager = EpubManager.getInstance();
		ReadingRecord ui = new ReadingRecord();
		TocEntry toc = ebookManager.getCurrentSpineItem();
		if (toc != null) {
			ui.setLanguage(toc.getTitle());
		}

		ui.setTimeSpent(4);

		// book ID
		ui.setAuthor(ebookManager.getOpenedBook().getBookId());

		ui.setChecksum(epubReader.currentChapter.getIdref());

		// chapter id
		ui.setFileName(currentChapterId);

		// section position
		ui.setCoverPath(position);

		// save time stamp
		ui.setIsbn(createTimestamp());

		ui.setBookmarked(false);
		ui.setPageTotal(1);

		ebookManager.getItemIndex(ui);

	}

	/**
	 * Decrypts one chapter file and loads it into the web view as XHTML. When getLastSyncedAt() is
	 * the string "0", decryption uses the activity's keyString and initVector. Otherwise a stored
	 * value read under ReaderActivity.bookId is decrypted by keyCipher and used as the password.
	 * The base URL passed to loadDataWithBaseURL lets relative references in the chapter resolve
	 * against its location.
	 */
	private void loadChapterUrl(final String url) {
		if ((bookItem.getLastSyncedAt() != null) && (bookItem.getLastSyncedAt().equals(Integer.toString(0)))) {
			String result = AesCrypto.decryptUriWithKeyAndIv(url, epubReader.keyString, epubReader.initVector, epubReader);
			webView.loadDataWithBaseURL(url, result, "application/xhtml+xml", "utf-8", "");
		} else {
			PreferenceStore settings = PreferenceStore.getInstance(epubReader);
			String key = keyCipher.decrypt(settings.getStringValue(ReaderActivity.bookId));
			String result = AesCrypto.decryptUriWithPassword(url, epubReader, key);
			String targetUrl = url;

			if (url.contains("xhtml")) {
				String[] urls = url.split(".");

				if (urls != null && urls.length > 1) {
					targetUrl = urls[0] + "html";
				}
			}

			Log.d("Ebook", "RandomKey - [hidden]");
			Log.d("Ebook", "UrlData - [hidden]");
			Log.d("Ebook", "Html Path - " + targetUrl);
			webView.loadDataWithBaseURL(targetUrl, result, "application/xhtml+xml", "utf-8", "");
		}

	}

	/**
	 * The BookmarkManager's current location; saveReadingState stores it as the chapter id in the
	 * position string.
	 */
	public String getBookmarkToken() {
		return bookmarks.getCurrentLocation();
	}

	/**
	 * Get the current location of the reader in the book.
	 * 
	 * @return String identifying a position in the book, or null when no
	 *         bookmark manager exists yet
	 */
	public String getCurrentPosition() {
		return (bookmarks == null) ? null : bookmarks.getCurrentPageLabel();
	}

	/**
	 * Resets the in-chapter page index to 0. If onBookmarksLoaded (type 3) left a selection
	 * pending, it moves that selection into the web view, with an absent percentage becoming an
	 * empty range, and clears the flag so it is applied only once. The font size is applied before
	 * the load so the chapter renders with it.
	 */
	public void loadInitialPage() {
		readerSession.setBrightness(0);
		if (epubReader.selectionPending) {
			webView.isScrolling = true;
			epubReader.selectionPending = false;
			if (epubReader.selectionPercentage == null) {
				webView.selectedRange = "";
			} else {
				webView.selectedRange = epubReader.selectionPercentage;
			}
		}
		applyFontSize();
		loadCurrentChapterHtml();
	}

	/**
	 * Reloads the current chapter without resetting the page index or touching a pending
	 * selection, unlike loadInitialPage.
	 */
	public void refreshPage() {
		applyFontSize();
		loadCurrentChapterHtml();
	}

	/**
	 * Moves one page back within the chapter, or to the previous chapter from page 0. Example:
	 * with getZoomLevel() 10 and index 3, the index becomes 2 and the recorded percent is
	 * (3+1)*100/10 = 40, computed in integer arithmetic before the float cast. On API levels above
	 * 13 other than 16, slideHorizontal animates the turn and its listener scrolls; otherwise the
	 * scrollTo script runs at once. A negative index matches neither branch, so nothing happens.
	 */
	public void scrollPrevious() {
		int index = readerSession.getBrightness();
		if (index > 0) {
			readerSession.setBrightness(index - 1);
			System.out.println("Mode name is " + android.os.Build.VERSION.SDK_INT);
			recordScrollAnalytics((float) ((index + 1) * 100 / readerSession.getZoomLevel()));
			epubReader.hideChrome();
			if ((Build.VERSION.SDK_INT > 13) && (Build.VERSION.SDK_INT != 16)) {
				slideHorizontal();
			} else {
				executeScript("scrollTo(" + readerSession.getBrightness() + "," + webView.getWidth() + ")", webView);
				ActivityCompat.invalidateOptionsMenu(epubReader);
			}
		} else if (index == 0) {
			// Whether a previous chapter exists is decided from the session's current index, not
			// from currentChapter.
			if (((readerSession.getCurrentIndex()) - 1) >= 0) {
				loadPreviousChapter();
			} else {
				Toast toast = Toast.makeText(epubReader, getString(StringIds.no_more_chapter), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Slides the web view right by its width; StartNextAnimListener then starts the slide-in from
	 * the left, and ScrollRestoreListener scrolls to the new page as the slide-in starts. Each
	 * half lasts 25 ms.
	 */
	public void slideHorizontal() {
		ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(webView, "translationX", 0, webView.getMeasuredWidth());
		slideOutAnim.setDuration(25);
		ObjectAnimator slideInAnim = ObjectAnimator.ofFloat(webView, "translationX", -webView.getMeasuredWidth(), 0);
		slideInAnim.setDuration(25);

		slideOutAnim.setInterpolator(accelerateDecelerateInterpolator);
		slideInAnim.setInterpolator(accelerateDecelerateInterpolator);
		slideOutAnim.addListener(new StartNextAnimListener(this, slideInAnim));
		slideInAnim.addListener(new ScrollRestoreListener(this));
		slideOutAnim.start();
	}

	/**
	 * Slides the web view down off screen; SlideDownEndListener then hides it and starts the
	 * slide-in from above, and LoadNextChapterListener loads the previous chapter as that slide-in
	 * starts. Each half takes 400 ms and accelerates.
	 */
	public void slideVertical() {
		ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(webView, "translationY", 0, webView.getMeasuredHeight());
		slideOutAnim.setDuration(400);
		slideOutAnim.setInterpolator(accelerateInterpolator);
		ObjectAnimator slideInAnim = ObjectAnimator.ofFloat(webView, "translationY", -webView.getMeasuredHeight(), 0);
		slideInAnim.setDuration(400);
		slideInAnim.setInterpolator(accelerateInterpolator);

		slideOutAnim.addListener(new SlideDownEndListener(this, slideInAnim));
		slideInAnim.addListener(new LoadNextChapterListener(this));
		slideOutAnim.start();
	}

	/**
	 * Forward chapter change. The view slides up off screen in 400 ms; SlideOutEndListener hides
	 * it, loads the next chapter and starts a 700 ms slide-in from below; ShowWebViewListener
	 * makes the view visible again when the slide-in ends.
	 */
	public void animateChapterSlide() {
		ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(webView, "translationY", 0, -webView.getMeasuredHeight());
		slideOutAnim.setDuration(400);
		slideOutAnim.setInterpolator(accelerateInterpolator);
		ObjectAnimator slideInAnim = ObjectAnimator.ofFloat(webView, "translationY", webView.getMeasuredHeight(), 0);
		slideInAnim.setDuration(700);
		slideInAnim.setInterpolator(accelerateInterpolator);

		slideOutAnim.addListener(new SlideOutEndListener(this, slideInAnim));
		slideInAnim.addListener(new ShowWebViewListener(this));
		slideOutAnim.start();
	}

	/**
	 * Page turn used by goToNextPage: 100 ms out and 100 ms in, chained by SlideLeftEndListener,
	 * with ScrollToEndListener scrolling as the slide-in starts.
	 */
	public void animateHorizontalFast() {
		ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(webView, "-translationX", 0, webView.getMeasuredWidth());
		slideOutAnim.setDuration(100);
		ObjectAnimator slideInAnim = ObjectAnimator.ofFloat(webView, "-translationX", -webView.getMeasuredWidth(), 0);
		slideInAnim.setDuration(100);

		slideOutAnim.setInterpolator(accelerateDecelerateInterpolator);
		slideInAnim.setInterpolator(accelerateDecelerateInterpolator);

		slideOutAnim.addListener(new SlideLeftEndListener(this, slideInAnim));
		slideInAnim.addListener(new ScrollToEndListener(this));
		slideOutAnim.start();
	}

	/**
	 * Steps the session back one chapter, loads it through onChapterSelected and records a
	 * chapter-view event. previousChapter() must return a chapter, so callers check the index
	 * first (scrollPrevious, and handlePreviousTap before slideVertical).
	 */
	public void loadPreviousChapter() {
		webView.isTouchHandled = true;
		epubReader.currentChapter = readerSession.previousChapter();
		epubReader.setChapterIndex(epubReader.currentChapter.getIndex());
		onChapterSelected(epubReader.currentChapter);
		trackChapterView();
	}

	/**
	 * Advances the session one chapter. When nextChapter() returns null, only a toast is shown,
	 * and epubReader.currentChapter is left null.
	 */
	public void loadNextChapter() {
		webView.isTouchHandled = false;
		epubReader.currentChapter = readerSession.nextChapter();
		if(epubReader.currentChapter != null) {
			epubReader.setChapterIndex(epubReader.currentChapter.getIndex());
			onChapterSelected(epubReader.currentChapter);
			trackChapterView();
		} else {
			Toast toast = Toast.makeText(epubReader, getString(StringIds.no_more_chapter), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}

	/**
	 * Order matters here. The fields setupReader reads are assigned first; setupReader then binds
	 * the views and loads the first page; only after that can applyBrightness use the popup
	 * setupReader created. The session listener is set last, after the activity has been told the
	 * view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.webview_fragment, null);
		epubReader = (EPUPReader) getActivity();
		libraryClient=BookstoreSyncManager.getInstance(epubReader);
		readerSession = EpubManager.getInstance();
		bookItem = (LocalBook) readerSession.getOpenedBook();
		settingsStore = PreferenceStore.getInstance(epubReader);
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = epubReader.getSharedPreferences("EpubBookSettings", 0);
		keyCipher = SecurityProviderFactory.create(epubReader, 0);
		libraryClient.updateLastAccessDate(bookItem);

		setupReader();
		applyBrightness();
		epubReader.onReaderViewCreated();
		readerSession.setListener(epubReader);
		return rootView;

	}

	/**
	 * Prepares the activity and session, binds the views, builds the settings popup and the static
	 * webViewTransport, and picks hardware layers from KitKat on and software layers before it.
	 * When the session is initialized and the activity has a refresh pending, refreshPage keeps
	 * the current page index; in every other case loadInitialPage resets it to 0. The go-to dialog
	 * is set up last.
	 */
	public void setupReader() {
		if (readerSession == null) {
			readerSession = EpubManager.getInstance();
		}
		epubReader.prepareReader();
		readerSession.setReader(epubReader);
		readerSession.setSessionActive(true);
		toggleChrome();
		bindViews();
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View popupView = layoutInflater.inflate(LayoutIds.fonts, null);
		brightnessSettings = new ReaderSettingsPopup(epubReader, popupView);
		webViewTransport = webView.new WebViewTransport();
		webViewTransport.setWebView(webView);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (readerSession == null) {
			readerSession = EpubManager.getInstance();
		}
		epubReader.initReaderControls();
		updateTitle();
		webView.setOnTouchListener(epubReader);
		// webSettings must be assigned before the load below, because applyFontSize writes the
		// font size through it.
		webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		if (readerSession.isInitialized()) {
			if (epubReader.isRefreshPending()) {
				refreshPage();
				epubReader.setRefreshPending(false);
			} else {
				loadInitialPage();
			}
		} else {
			loadInitialPage();
		}
		showSettingsDialog();
	}

	public WebSettings webSettings;


	/**
	 * Records a contentScroll event only when the analytics manager exists. The spine item's href
	 * is split on "#": "ch1.xhtml#sec2" gives contentUrl "ch1.xhtml" and contentUrlFragment
	 * "#sec2", and an href without "#" is sent whole with no fragment attribute. percentValue is
	 * sent in its string form.
	 */
	public void recordScrollAnalytics(float percentValue) {
		if (analyticsClient.getAnalyticsManager() != null) {
			String rawUrl = readerSession.getCurrentSpineItem().getHref();
			Log.d("contentUrl", "OriginalcontentUrl:" + rawUrl);

			String newUrl = null;
			String newUlrFragment = null;
			if (rawUrl.contains("#")) {
				newUlrFragment = "#" + rawUrl.split("#")[1];
				newUrl = rawUrl.split("#")[0];
			} else
				newUrl = rawUrl;
			AnalyticsEvent event = analyticsClient.getAnalyticsManager().getEventClient().createEvent("contentScroll").withAttribute("screenName", "Reader")
					.withAttribute("contentSectionName", readerSession.getCurrentSpineItem().getTitle())

					.withAttribute("contentCompletionPercent", String.valueOf(percentValue));

			if (newUlrFragment != null) {
				event.addAttribute("contentUrl", newUrl);
				event.addAttribute("contentUrlFragment", newUlrFragment);
				Log.d("contentUrl", "contentUrl:" + newUrl + "contentUrlFragment:" + newUlrFragment);
			} else {
				event.addAttribute("contentUrl", newUrl);
				Log.d("contentUrl", "contentUrl:" + newUrl);
			}
			analyticsClient.addGestureAttributes(event, "null");

			analyticsClient.addScreenAttributes(event, epubReader);
			analyticsClient.addCommonAttributes(event);

			analyticsClient.getAnalyticsManager().getEventClient().recordEvent(event);
			Log.d("AWS", "contentScroll url:" + readerSession.getCurrentSpineItem().getHref() + " %:" + String.valueOf(percentValue) + "secName->"+readerSession.getCurrentSpineItem().getTitle());
		}

	}

	/**
	 * Stores the activity as early as attachment; the cast requires the host to be an EPUPReader.
	 */
	@Override
	public void onAttach(Activity activity) {
		epubReader = (EPUPReader) activity;
		super.onAttach(activity);
	}

	/**
	 * setHasOptionsMenu makes the framework call this fragment's options-menu callbacks. The
	 * analytics client is created here, before any navigation method can use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		analyticsClient = AnalyticsTracker.getInstance(getContext());
	}

	/**
	 * Updates the bookmark menu item and the on-page bookmark marker for the current page. The
	 * item's position depends on which menu onCreateOptionsMenu inflated: index 2 in the
	 * initialized-session menus, index 1 otherwise. The label has the form token@page, so "12@34"
	 * yields "Page 34", which is checked against the saved bookmarks. The label must contain "@";
	 * without it substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		MenuItem bookmark;
		if (readerSession.isInitialized()) {
			bookmark = menu.getItem(2);
		} else {
			bookmark = menu.getItem(1);
		}

		String position = getCurrentPosition();
		String token = null;

		if (position != null) {
			int pagePos = position.indexOf("@");
			token = position.substring(0, pagePos);
			position = position.substring(pagePos + 1);

			String text = (position == null) ? "Page 0" : "Page " + position;

			if (bookmarks.hasBookmark(text)) {
				bookmarkPage.setVisibility(View.VISIBLE);
				bookmark.setIcon(DrawableRes.reader_bookmark_selected);
			} else {
				// Theme 1 gets the sepia icon and themes 0 and 2 the default icon; any other value
				// leaves the icon unchanged.
				switch (prefs.getInt("reader_theme", 0)) {
				case 0:
				case 2:
					bookmark.setIcon(DrawableRes.reader_bookmark);
					break;
				case 1:
					bookmark.setIcon(DrawableRes.sepia_reader_bookmark);
					break;
				default:
					break;
				}
				bookmarkPage.setVisibility(View.INVISIBLE);
			}

			super.onPrepareOptionsMenu(menu);
		}

	}

	/**
	 * Picks one of four menus from the reader theme and whether the session is initialized;
	 * onPrepareOptionsMenu relies on this same split for the bookmark item's index. Nothing is
	 * inflated before onCreateView has opened prefs, or for a theme other than 0, 1 or 2.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (prefs != null) {
			switch (prefs.getInt("reader_theme", 0)) {
			case 0:
			case 2:
				if (!readerSession.isInitialized()) {
					inflater.inflate(MenuIds.epubreader_mainmenu_default, menu);
				} else {
					inflater.inflate(MenuIds.enhanced_epubreader_mainmenu_default, menu);
				}
				break;
			case 1:
				if (!readerSession.isInitialized()) {
					inflater.inflate(MenuIds.epubreader_mainmenu_sepia, menu);
				} else {
					inflater.inflate(MenuIds.enhanced_epubreader_mainmenu_sepia, menu);
				}
				break;
			default:
				break;
			}
			Log.d("IMAGESHELF", "BookshelfAdapter client.getChapterListForImageShelf(mBookItem.getId()).size() = "
					+ libraryClient.getBookFilePaths(bookItem.getBookId()).size());
			// Shows the image shelf item when the library reports at least one file path for the
			// book. Any failure, including a menu without that item, is printed and ignored.
			try {
				if (libraryClient.getBookFilePaths(bookItem.getBookId()).size() > 0) {
					menu.findItem(ReaderViewIds.reader_mainmenu_imageshelf).setVisible(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onCreateOptionsMenu(menu, inflater);

	}

	/**
	 * Loads epubReader.currentChapter, which callers set beforehand, starting from page 0.
	 */
	public void onChapterSelected(SpineItemRef tocEntry) {
		readerSession.setBrightness(0);
		applyFontSize();
		loadCurrentChapterHtml();
	}

	/**
	 * Jumps to a table-of-contents entry from page 0 and drops any pending selection, so
	 * loadInitialPage will not apply it later. The chapter index is saved from the current chapter
	 * before loadChapterFromToc replaces it.
	 */
	@Override
	public void onHighlightSelected(TocEntry tocEntry) {
		epubReader.setChapterIndex(epubReader.currentChapter.getIndex());
		readerSession.setBrightness(0);
		epubReader.selectionPending = false;
		loadChapterFromToc(tocEntry);
	}

	/**
	 * The removal is posted through runOnUiThread, so the web view and the menu are touched on the
	 * UI thread whichever thread calls this.
	 */
	@Override
	public void onNoteAction(ReadingRecord ui, int actionType, String opfId) {
		epubReader.runOnUiThread(new AnnotationUpdateRunnable(this, opfId, actionType, ui));
	}

	/**
	 * Reloads the current chapter in highlight mode with the anchor stored as the web view's last
	 * selection. Highlight mode also makes loadCurrentChapterHtml leave isFlinging and pageUrl
	 * unchanged.
	 */
	public void scrollToAnchor(String anchor) {
		applyFontSize();
		webView.isHighlightMode = true;
		webView.lastSelection = anchor;
		loadCurrentChapterHtml();

	}

	public void addNote(String opfId, ReadingRecord ui) {
		bookmarks.addBookmarkEntry(opfId, ui);
	}

	/**
	 * Every caller here passes a chapter idref and the book id; this calls startPageLoad before
	 * the chapter content is loaded.
	 */
	public void addNote(String position, String spanId) {
		bookmarks.startPageLoad(position, spanId);

	}

	public void addHighlight(String position, String spanId, float l, float t) {
		bookmarks.finishPageLoad(position, spanId, l, t);
	}

	/**
	 * Handles a selection message from the web content: a map holding selectionType, opfId,
	 * classId, selectionText and, for type 3, selectionPercentage. Types 1 and 2 reload the
	 * chapter through loadHighlightChapter with classId as the selected text. Type 3 stores the
	 * percentage as a pending selection and reloads from page 0, where loadInitialPage applies it.
	 * selectionType must parse as an integer; a missing or non-numeric value throws
	 * NumberFormatException.
	 */
	@Override
	public void onBookmarksLoaded(HashMap<String, String> words) {

		Logger2.debug(getClass(), "the value is" + words.toString());
		String classId = null;

		int selectionType = Integer.parseInt(words.get("selectionType"));
		String opfId = words.get("opfId");
		classId = words.get("classId");
		String highlightText = words.get("selectionText");

		// currentChapter is replaced before the type is checked, so an unknown type still changes
		// it. A null result skips the load in every branch.
		epubReader.currentChapter = readerSession.getChapterById(opfId);

		if (epubReader.getActionBar().isShowing()) {
			epubReader.hideChrome();
		}
		bookmarkPage.setVisibility(View.INVISIBLE);
		switch (selectionType) {

		case 1:

			Logger2.debug(getClass(), "spantagId" + classId);
			if (epubReader.currentChapter != null) {
				epubReader.chapterIndex = epubReader.currentChapter.getIndex();
				epubReader.setChapterIndex(epubReader.chapterIndex);
				readerSession.setBookId(opfId);
				addNote(opfId, bookItem.getBookId());
				loadHighlightChapter(classId);
			}
			break;

		case 2:

			Logger2.debug(getClass(), "spantagId" + classId);
			if (epubReader.currentChapter != null) {
				epubReader.chapterIndex = epubReader.currentChapter.getIndex();
				epubReader.setChapterIndex(epubReader.chapterIndex);

				readerSession.setBookId(opfId);
				addNote(opfId, bookItem.getBookId());
				loadHighlightChapter(classId);
			}
			break;
		case 3:
			epubReader.selectionPercentage = words.get("selectionPercentage");
			epubReader.selectionPending = true;
			Logger2.debug(getClass(), "The OPF Id is" + opfId);
			if (epubReader.currentChapter != null) {
				epubReader.chapterIndex = epubReader.currentChapter.getIndex();
				epubReader.setChapterIndex(epubReader.chapterIndex);

				readerSession.setBookId(opfId);
				loadInitialPage();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Forward tap in scroll mode. While the next-chapter strip is visible, a tap animates to the
	 * next chapter, or shows a toast at the last chapter. Otherwise it records the scroll percent,
	 * then shows the strip if the view's bottom has reached the content's bottom, or flings down
	 * by the activity's fling velocity. Always returns true.
	 */
	public boolean handleNextTap(View touchedView) {
		boolean handled = false;
		if (chapterViewMain.getVisibility() == View.VISIBLE ? true : false) {
			// Check if we are at the end of the chapter list for nav icon
			// visibility
			if (epubReader.currentChapter.getIndex() + 1 <= readerSession.getChapterCount() - 1) {
				if (chapterViewMain.getVisibility() == View.VISIBLE) {
					chapterViewMain.setVisibility(View.GONE);
				}
				if (chapterViewMainTop.getVisibility() == View.VISIBLE) {
					chapterViewMainTop.setVisibility(View.GONE);
				}
				animateChapterSlide();
			} else {
				Toast toast = Toast.makeText(epubReader, getString(StringIds.no_more_chapter), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
		} else {
			
			// Content height in screen pixels. Example: content height 2000 at scale 1.5 gives
			// 3000; with scrollY 2400 and view height 600 the bottom is at 3000, so the percent is
			// 300000 / 3000 = 100 and the end is reached.
			float contentHeight = webView.getContentHeight() * webView.getScale();
			float complete = (float) ((webView.getScrollY() + webView.getHeight()) * 100);
			recordScrollAnalytics(complete / (float) Math.floor(contentHeight));
			// Check if we have reached the end of the chapter
			if ((webView.getScrollY() + webView.getHeight()) >= (float) Math.floor(contentHeight)) {
				setupNextChapterButton();
			} else {
				chapterViewMain.setVisibility(View.GONE);
				chapterViewMainTop.setVisibility(View.GONE);
				epubReader.hideChrome();
				webView.flingScroll(0, epubReader.flingVelocity);
				ActivityCompat.invalidateOptionsMenu(epubReader);
			}
		}

		handled = true;
		return handled;

	}
	/**
	 * Paged-mode forward step. With getZoomLevel() 10, indexes 0 to 8 advance one page; index 3
	 * becomes 4 and records (3+1)*100/9 = 44 in integer arithmetic. At index 9, the next chapter
	 * loads if there is one, and a toast appears otherwise.
	 */
	public void goToNextPage() {
		int index = readerSession.getBrightness();
		if (index < readerSession.getZoomLevel() - 1) {
			readerSession.setBrightness(index + 1);
			epubReader.hideChrome();
			animateHorizontalFast();
			recordScrollAnalytics((float) ((index + 1) * 100 / (readerSession.getZoomLevel() - 1)));
		} else {
			// A null currentChapter, as loadNextChapter leaves it at the end of the book, is
			// treated like the last chapter.
			if (epubReader.currentChapter != null) {
				if ((epubReader.currentChapter.getIndex() + 1) <= readerSession.getChapterCount() - 1) {
					loadNextChapter();
				} else {
					Toast toast = Toast.makeText(epubReader, getString(StringIds.no_more_chapter), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(epubReader, getString(StringIds.no_more_chapter), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Main chapter loader. It resolves the path of epubReader.currentChapter and appends a pending
	 * anchor when not seeking and the session is initialized. It then updates the session's book
	 * id, spine selection and current index, records the anchor on the web view, clears history
	 * and cache, starts the bookmark page load, and decrypts and loads the file through
	 * loadChapterUrl. A NullPointerException anywhere in this sequence shows a corrupted-book
	 * error dialog.
	 */
	public void loadCurrentChapterHtml() {
		bookmarkPage.setVisibility(View.INVISIBLE);
		try {
			FlurryTracker.logMessage("ChapterOpenEvent", "Reading chapter :: " + epubReader.currentChapter.getIdref());
			String chapterPath;
			SpineItemRef toc = null;
			// A chapter preset in EpubManager's static state is used once: it is read and then
			// cleared, so the next load falls back to currentChapter. toc only decides whether to
			// load and supplies the idref given to addNote; the path and session updates use
			// currentChapter.
			if (EpubManager.loaded) 
			{
				toc = EpubManager.getCurrentChapter();
				EpubManager.setLoaded(false);
				EpubManager.setCurrentChapter((SpineItemRef) null);
			} 
			else
			{
				toc = epubReader.currentChapter;
			}
			if (toc != null) {

				String json = toc.getIdref();
				Log.d("Seekbar", "Epub ReaderFragment OPFID- " + json);

				chapterPath = readerSession.getChapterPath(epubReader.currentChapter);
				Log.d("Seekbar", "Epub ReaderFragment HTML path - " + chapterPath);
				Log.d("EPUPReader", "onLoadWebViewForSpineNavigation:: complete html path is " + chapterPath);

				if (!epubReader.isSeeking()) {
					Log.d("Seekbar", "Epub ReaderFragment INSIDE SEEKBAR CHANGED " + epubReader.isSeeking());
					if (readerSession.isInitialized()) {
						String anchor = epubReader.getPendingAnchor();

						// Clearing the anchor keeps it from being appended again on the next load.
						if (anchor != null) {
							chapterPath += anchor;
							epubReader.setPendingAnchor((String) null);
						}

					}
				}

				Log.d("WebView", "Html Path - " + chapterPath);

				readerSession.setBookId(epubReader.currentChapter.getIdref());

				Log.d("Seekbar", "Epub ReaderFragment OPFID " + epubReader.currentChapter.getIdref());

				readerSession.selectSpineItem(epubReader.currentChapter);

				Log.d("Seekbar", "Epub ReaderFragment TOC ITEM " + epubReader.currentChapter.getLinear());

				readerSession.setCurrentIndex(epubReader.currentChapter.getIndex());
				Log.d("Seekbar", "Epub ReaderFragment CHAPTER INDEX " + epubReader.currentChapter.getIndex());
				chapterPath.lastIndexOf("/");

				// In highlight mode, isFlinging and pageUrl keep their earlier values. Otherwise a
				// path such as "text/ch3.xhtml#p12" sets pageUrl to "#p12" and isFlinging to true.
				if (!webView.isHighlightMode) {

					if (chapterPath.contains("#")) {

						int idvalue = chapterPath.lastIndexOf("#");
						webView.isFlinging = true;
						webView.pageUrl = chapterPath.substring(idvalue);

					} else {
						webView.isFlinging = false;
					}
				}
				webView.clearHistory();
				webView.clearCache(true);
				addNote(json, bookItem.getBookId());

				if (Logger2.isDebugEnabled())
					Logger2.debug(EPUPReader.class, " EPUB URL :- " + chapterPath);
				Logger2.debug(EPUPReader.class, "Book Type is  :- " + bookItem.getMimeType());
				loadChapterUrl(chapterPath);
			}
		} catch (NullPointerException e) {
			Log.d("CRASH", "EPUBReaderFragment onLoadWebViewForSpineNavigation e = " + e);
			epubReader.showErrorDialog(getString(StringIds.error), getString(StringIds.book_currupted));
		}
		Logger2.debug(getClass(), "loadChapterToWebview::Invalidate Options Menu");

	}
	/**
	 * Applies the book's saved font size as the web view's default font size; zero or negative
	 * values leave the current setting in place. Needs webSettings, which setupReader assigns.
	 */
	public void applyFontSize() {

		int pSize = settingsStore.getReaderFontSize(bookItem.getBookId());
		if (pSize != 0 && pSize > 0) {
			webSettings.setDefaultFontSize(pSize);
		}

	}
	/**
	 * Records a contentView event whose percent completed is current chapter index * 100 /
	 * getLastIndex(), in integer arithmetic: index 3 with last index 12 gives 25. The URL split
	 * works as in recordScrollAnalytics. Both chapter values are read before the manager check, so
	 * currentChapter must be non-null even when analytics is off.
	 */
	public void trackChapterView() {
		
		Log.d("AWS", "contentView  %  url ");
		int currentChapter = epubReader.currentChapter.getIndex();
		int totalChapter = readerSession.getLastIndex();

		if (analyticsClient.getAnalyticsManager() != null) {
			String rawUrl = readerSession.getCurrentSpineItem().getHref();
			Log.d("contentUrl", "OriginalcontentUrl:" + rawUrl);

			String newUrl = null;
			String newUlrFragment = null;
			if (rawUrl.contains("#")) {
				newUlrFragment = "#" + rawUrl.split("#")[1];
				newUrl = rawUrl.split("#")[0];
			} else
				newUrl = rawUrl;

			EpubManager.getCurrentChapter();
			AnalyticsEvent event = analyticsClient.getAnalyticsManager().getEventClient().createEvent("contentView").withAttribute("screenName", "Reader")
					.withAttribute("contentPercentCompleted", String.valueOf(currentChapter * 100 / totalChapter))

					.withAttribute("contentSectionName", readerSession.getCurrentSpineItem().getTitle());

			if (newUlrFragment != null) {
				event.addAttribute("contentUrl", newUrl);
				event.addAttribute("contentUrlFragment", newUlrFragment);
				Log.d("contentUrl", "contentUrl:" + newUrl + "contentUrlFragment:" + newUlrFragment);
			} else {
				event.addAttribute("contentUrl", newUrl);
				Log.d("contentUrl", "contentUrl:" + newUrl);
			}

			analyticsClient.addCommonAttributes(event);

			analyticsClient.getAnalyticsManager().getEventClient().recordEvent(event);
			Log.d("AWS", "contentView    url:" + readerSession.getCurrentSpineItem().getHref() + " name:" + readerSession.getCurrentSpineItem().getTitle() + "   %:"
					+ String.valueOf(currentChapter * 100 / totalChapter));
		}

	}

	/**
	 * When getFontSize() is 1, the title is hidden and the bookmark marker gets 60 pixels of top
	 * padding. Otherwise the book's subject is shown with each "&#8217;" replaced by an
	 * apostrophe, and a missing subject hides the title while keeping its space.
	 */
	void updateTitle() {
		if (readerSession.getFontSize() == 1) {
			titleView.setVisibility(View.GONE);
			bookmarkPage.setPadding(0, 60, 0, 0);
		} else {

			if (bookItem.getSubject() != null) {
				titleView.setVisibility(View.VISIBLE);
				String title = bookItem.getSubject();
				if (title.contains("&#8217;")) {
					String validTitle = title.replaceAll("&#8217;", "'");
					titleView.setText(validTitle);
				} else {
					titleView.setText(title);
				}
			} else {
				titleView.setVisibility(View.INVISIBLE);
			}

		}

	}
	/**
	 * Loads the chapter for a table-of-contents entry straight from its spine URL rather than
	 * through loadCurrentChapterHtml. It repeats that path's session updates, anchor handling,
	 * cache clearing and key choice, but first hides the chrome and sets isTouchHandled to false.
	 * A NullPointerException shows the corrupted-book dialog.
	 */
	public void loadChapterFromToc(TocEntry tocHref) {

		epubReader.hideChrome();
		bookmarkPage.setVisibility(View.INVISIBLE);
		try {
			FlurryTracker.logMessage("ChapterOpenEvent", "Reading chapter :: " + tocHref.getTitle());
			String url = readerSession.getSpineUrl(tocHref);
			Log.d("CRASH", "EPUBReaderFragment loadChapterToWebview before mSpineItem");
			epubReader.currentChapter = readerSession.getChapterForSpine(tocHref);
			Log.d("CRASH", "EPUBReaderFragment loadChapterToWebview after mSpineItem");
			Log.d("CRASH", "EPUBReaderFragment loadChapterToWebview after mEpubReader.mSpineItem = " + epubReader.currentChapter);
			Log.d("CRASH", "EPUBReaderFragment loadChapterToWebview after mEpubReader.mSpineItem.getIdref() = " + epubReader.currentChapter.getIdref());
			Log.d("CRASH",
					"EPUBReaderFragment loadChapterToWebview after mEpubReader.mSpineItem.getIndex() = "
							+ epubReader.currentChapter.getIndex());
			readerSession.setBookId(epubReader.currentChapter.getIdref());
			readerSession.selectSpineItem(epubReader.currentChapter);
			readerSession.setCurrentIndex(epubReader.currentChapter.getIndex());
			webView.isTouchHandled = false;
			String baseUrl = url.substring(0, url.lastIndexOf("/"));
			if (!baseUrl.endsWith("/")) {
				baseUrl.concat("/");
			}

			if (!webView.isHighlightMode) {

				// The anchor comes from the entry's own URL, so "ch2.xhtml#s4" sets pageUrl to
				// "#s4".
				if (url.contains("#")) {

					int idvalue = url.lastIndexOf("#");
					webView.isFlinging = true;
					webView.pageUrl = url.substring(idvalue);

				} else {
					webView.isFlinging = false;
				}
			}
			webView.clearHistory();
			webView.clearCache(true);
			addNote(epubReader.currentChapter.getIdref(), bookItem.getBookId());
			Log.d("CRASH", "EPUBReaderFragment onLoadWebviewWithNBHNavigation mBookItem.getAccountId() = " + bookItem.getLastSyncedAt());
			Logger2.debug(EPUPReader.class, "Book Type is  :- " + bookItem.getMimeType());
			// Same key choice as loadChapterUrl; here the url is passed unchanged as the base URL.
			if ((bookItem.getLastSyncedAt() != null) && (bookItem.getLastSyncedAt().equals(Integer.toString(0)))) {
				Log.d("CRASH", "EPUBReaderFragment loadChapterToWebview true");
				String result = AesCrypto.decryptUriWithKeyAndIv(url, epubReader.keyString, epubReader.initVector, epubReader);
				webView.loadDataWithBaseURL(url, result, "application/xhtml+xml", "utf-8", "");
			} else {
				Log.d("CRASH", "EPUBReaderFragment loadChapterToWebview false");
				PreferenceStore settings = PreferenceStore.getInstance(epubReader);
				String key = keyCipher.decrypt(settings.getStringValue(ReaderActivity.bookId));
				String result = AesCrypto.decryptUriWithPassword(url, epubReader, key);
				webView.loadDataWithBaseURL(url, result, "application/xhtml+xml", "utf-8", "");
			}
		} catch (NullPointerException e) {
			Log.d("CRASH", "EPUBReaderFragment loadChapterToWebviewFromTOC");
			epubReader.showErrorDialog(getString(StringIds.error), getString(StringIds.book_currupted));
		}

	}

	/**
	 * Reloads the current chapter with isLongPressed set and the highlight tag in selectedText,
	 * leaving the book id and chapter index as onBookmarksLoaded set them. It appends no anchor
	 * and does not touch pageUrl, and it rebuilds the options menu even after an error.
	 */
	public void loadHighlightChapter(String highlightTag) {
		try {

			String url = readerSession.getChapterPath(epubReader.currentChapter);

			webView.isLongPressed = true;
			webView.selectedText = highlightTag;
			readerSession.selectSpineItem(epubReader.currentChapter);

			Logger2.debug(getClass(), "Is highlight tag is true " + webView.selectedText);

			webView.clearHistory();
			webView.clearCache(true);

			if ((bookItem.getLastSyncedAt() != null) && (bookItem.getLastSyncedAt().equals(Integer.toString(0)))) {

				String result = AesCrypto.decryptUriWithKeyAndIv(url, epubReader.keyString, epubReader.initVector, epubReader);
				webView.loadDataWithBaseURL(url, result, "application/xhtml+xml", "utf-8", "");
			} else {
				PreferenceStore settings = PreferenceStore.getInstance(epubReader);
				String key = keyCipher.decrypt(settings.getStringValue(ReaderActivity.bookId));
				String result = AesCrypto.decryptUriWithPassword(url, epubReader, key);
				webView.loadDataWithBaseURL(url, result, "application/xhtml+xml", "utf-8", "");
			}

		} catch (NullPointerException e) {
			Log.d("CRASH", "EPUBReaderFragment onLoadWebviewWithNBHNavigation NullPointerException");
			epubReader.showErrorDialog(getString(StringIds.error), getString(StringIds.book_currupted));
		}
		Logger2.debug(getClass(), "loadChapterToWebview::Invalidate Options Menu");
		ActivityCompat.invalidateOptionsMenu(epubReader);
	}

	/**
	 * Deletes the entry and rebuilds the menu so the bookmark icon is recomputed.
	 */
	public void updateAnnotation(String opfId, ReadingRecord ui) {
		bookmarks.deleteBookmark(opfId, ui);
		ActivityCompat.invalidateOptionsMenu(epubReader);
	}

	/**
	 * Backward counterpart of handleNextTap. While the previous-chapter strip is visible, a tap
	 * runs slideVertical to the previous chapter, or shows a toast at the first chapter.
	 * Otherwise, at scrollY 0 or less the strip is offered, and anywhere else the view flings up
	 * by the negated velocity. The recorded percent uses the view's bottom edge, as in
	 * handleNextTap. Always returns true.
	 */
	public boolean handlePreviousTap(View touchedView) {
		boolean handled = false;
		if (chapterViewMainTop.getVisibility() == View.VISIBLE ? true : false) {
			// Check if we are at the beginning of the chapter list for nav icon
			// visibility
			if ((epubReader.currentChapter.getIndex() - 1) >= 0) {
				chapterViewMain.setVisibility(View.GONE);
				chapterViewMainTop.setVisibility(View.GONE);
				slideVertical();
			} else {
				Toast toast = Toast.makeText(epubReader, getString(StringIds.no_more_chapter), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
		} else {
			float contentHeight = webView.getContentHeight() * webView.getScale();
			float complete = (float) ((webView.getScrollY() + webView.getHeight()) * 100);
			recordScrollAnalytics(complete / (float) Math.floor(contentHeight));
			// Check if we have reached the top of the chapter
			if (webView.getScrollY() <= 0)

			{
				setupPreviousChapterButton();
			} else {
				chapterViewMain.setVisibility(View.GONE);
				chapterViewMainTop.setVisibility(View.GONE);
				epubReader.hideChrome();
				webView.flingScroll(0, -epubReader.flingVelocity);
				ActivityCompat.invalidateOptionsMenu(epubReader);

			}
		}

		handled = true;
		return handled;
	}

	/**
	 * Reloads the current chapter with isPageLoaded set and the chosen index stored on the web
	 * view as selectedIndex.
	 */
	public void goToPageIndex(int mTestSelected) {
		applyFontSize();
		webView.isPageLoaded = true;
		webView.selectedIndex = mTestSelected;
		loadCurrentChapterHtml();
	}

	/**
	 * On every pause, saves the position to preferences and to the annotation store, then marks
	 * the book as updated in the library.
	 */
	@Override
	public void onPause() {
		saveReadingState();
		libraryClient.markBookUpdated(bookItem);
		super.onPause();

	}

	/**
	 * After the framework stop, hides the activity chrome and calls releaseResources.
	 */
	@Override
	public void onStop() {

		super.onStop();

		epubReader.hideChrome();
		epubReader.releaseResources();
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();

	}

}
