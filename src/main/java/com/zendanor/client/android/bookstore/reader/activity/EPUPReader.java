package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bookstore.reader.activity.advance.EnhancedReaderFragment;
import com.zendanor.client.android.bookstore.reader.activity.advance.ImageViewerFragment;
import com.zendanor.client.android.bookstore.reader.activity.advance.QuizFragment;
import com.zendanor.client.android.bookstore.reader.activity.advance.ResourceLoader;
import com.zendanor.client.android.bookstore.reader.activity.advance.ResultListener;
import com.zendanor.client.imageshelf.MainActivity;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.model.ncx.nav.NavPoint;
import com.zendanor.epub.model.ncx.nav.NavigationMap;
import com.zendanor.epub.model.ncx.nav.SpineItem;
import com.zendanor.epub.opf2.TocEntry;

import java.io.File;
import java.util.ArrayList;

/**
 * Reader of reflowable EPUB books, started by BookOpenTask. It hosts the ReaderFragment (the page
 * in a web view) in its container, turns swipes and taps into page and chapter moves, shows the
 * action bar and the go-to dialog (managed dialog 3) as its chrome, and in the horizontal modes
 * counts the book's pages once the page size is measured. An enhanced book (EpubManager.isInitialized)
 * opens on its media browser (advance.EnhancedReaderFragment, its sections in a drawer); its chapters,
 * media viewer and quizzes open over it, and Back (or the menu's contents item) returns to it.
 */
public class EPUPReader extends BaseReaderActivity implements ReaderListener, View.OnTouchListener,
		ResultListener {

	public ReaderFragment readerFragment;
	/** The go-to dialog, shown as managed dialog 3. */
	public PageCountDialog goToDialog;
	/** The highlight and note popups of the text (HighlightColorPopup, NoteHighlightMenu). */
	public HighlightColorPopup highlightPopup;
	public NoteHighlightMenu noteMenu;
	public static boolean panelOpened = false;
	public static boolean noteEditMode = false;
	/** The dialog of a text selection, closed when a new note opens. */
	public Dialog selectionDialog;
	public boolean selectionPending = false;
	public String selectionPercentage;
	PageCountHandler pageCountHandler;
	private GestureDetector pageGestureDetector;
	/**
	 * Middle until the first measured touch, so an early tap toggles the chrome rather than
	 * turning a page.
	 */
	private TapRegion tapRegion = TapRegion.Middle;
	private String pendingAnchor;
	private boolean refreshPending = false;
	private boolean seeking = false;
	/** The enhanced book's section chosen in the drawer, its media and the one chosen. */
	public NavPoint currentNavPoint;
	private ArrayList<SpineItem> mediaPoints;
	private SpineItem selectedMedia;
	private boolean groupSelected, indexNavigation, quizMode, directQuiz;
	private String chapterLinear, directQuizPath;

	@Override
	public void setupLayout(Bundle savedInstanceState) {
		setContentView(LayoutIds.epub_reader);
		// Made even for an enhanced book, because openChapter later shows this same fragment over
		// the media browser.
		readerFragment = ReaderFragment.newInstance(chapterIndex);
		// On recreation the fragment manager restores the container's fragment itself, so adding
		// one again would stack a second.
		if (savedInstanceState == null && readerSession.isInitialized()) {
			// the media browser comes with the book's navigation (onResult)
			new ResourceLoader(this).execute();
		} else if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(ReaderViewIds.container, readerFragment).commit();
		}
	}

	/** Called by ReaderFragment.setupReader first: the page size is measured again. */
	void prepareReader() {
		readerSession.setNightMode(true);
	}

	void initReaderControls() {
		gestureDetector = new GestureDetector(this, this);
		pageGestureDetector = new GestureDetector(this, new ReaderGestureListener(this));
	}

	/** The page is there: its highlight colour popup and note editor are made for it. */
	void onReaderViewCreated() {
		currentView = readerFragment.webView;
		highlightPopup = new HighlightColorPopup(this);
		noteMenu = new NoteHighlightMenu(this);
	}

	/** Vertical mode (1) scrolls by swipes; the horizontal modes (2, 3) turn pages. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		currentView = v;
		// Zero width would divide by zero; tapRegion then keeps its last value. Example: x 250 on
		// a 1000-wide view is 0.25, so Left.
		if (event.getAction() == MotionEvent.ACTION_DOWN && v.getWidth() > 0) {
			float x = event.getX() / v.getWidth();
			tapRegion = x < 0.3f ? TapRegion.Left : (x > 0.7f ? TapRegion.Right : TapRegion.Middle);
		}
		// In vertical mode this activity's own detector handles swipes (onSwipeUp/Down); the other
		// modes use ReaderGestureListener.
		if (readerSession.getFontSize() == 1) {
			return gestureDetector.onTouchEvent(event);
		}
		return pageGestureDetector.onTouchEvent(event);
	}

	/** A tap on the right or left side goes forward or back, in the middle it shows or hides the chrome. */
	void handleSingleTap() {
		boolean vertical = readerSession.getFontSize() == 1;
		if (tapRegion == TapRegion.Right) {
			if (vertical) {
				readerFragment.handleNextTap(currentView);
			} else {
				readerFragment.goToNextPage();
			}
		} else if (tapRegion == TapRegion.Left) {
			if (vertical) {
				readerFragment.handlePreviousTap(currentView);
			} else {
				readerFragment.scrollPrevious();
			}
		} else {
			toggleMenu();
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		handleSingleTap();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSwipeUp(View currentView) {
		return readerFragment.handleNextTap(currentView);
	}

	@Override
	public boolean onSwipeDown(View currentView) {
		return readerFragment.handlePreviousTap(currentView);
	}

	/**
	 * Horizontal swipes do nothing in vertical mode; the horizontal modes never reach this
	 * listener.
	 */
	@Override
	public boolean onSwipeLeft(View currentView) {
		return false;
	}

	@Override
	public boolean onSwipeRight(View currentView) {
		return false;
	}

	/** The header icons: settings, search; the contents, highlights, notes and bookmarks are the notebook's pages. */
	@Override
	public void handleOnClick(View v) {
		switch (v.getId()) {
		case ReaderViewIds.reader_header_icon_setting:
			showReaderSettings();
			break;
		case ReaderViewIds.reader_header_icon_search:
			new SearchDialog(this).show();
			break;
		default:
			// Every header icon besides settings and search opens the notebook.
			openNotebook();
			break;
		}
	}

	/** The notebook (contents, highlights, notes, bookmarks); a choice there is handed to the page. */
	void openNotebook() {
		// Set before the notebook starts so that a choice made there acts on this page.
		NotebookActivity.setContentBridge(readerFragment);
		Intent notebook = new Intent(this, NotebookActivity.class);
		notebook.putExtra("bookid", catalogBook.getBookId());
		notebook.putExtra("chapter_index", readerSession.getCurrentIndex());
		startActivity(notebook);
	}

	/** The settings popup the page made (font, size, alignment, view mode, theme, brightness). */
	void showReaderSettings() {
		readerFragment.brightnessSettings.setFocusable(true);
		readerFragment.brightnessSettings.showAtLocation(readerFragment.webView, Gravity.TOP | Gravity.RIGHT, 0, 0);
	}

	/**
	 * The bookmark item: the page shown gets a bookmark (type 3, at its fraction of the chapter),
	 * or loses the one it has. BookmarkManager keeps the chapter's bookmarks by page label.
	 */
	void toggleBookmark() {
		// The position reads "fraction@page", e.g. "0.42@17" gives fraction "0.42" and label "Page
		// 17". It must hold an '@', or substring throws.
		String position = readerFragment.getCurrentPosition();
		if (position == null) {
			return;
		}
		String fraction = position.substring(0, position.indexOf("@"));
		String label = "Page " + position.substring(position.indexOf("@") + 1);
		// The label is the bookmark's key, so one page holds at most one bookmark.
		if (readerFragment.bookmarks.hasBookmark(label)) {
			readerFragment.updateAnnotation(label, null);
		} else {
			// The record's fields carry the bookmark: time spent is its type, author the book id,
			// checksum the chapter idref, file name the fraction, language the chapter title, isbn
			// the creation time in ms.
			ReadingRecord bookmark = new ReadingRecord();
			TocEntry toc = readerSession.getSpineForChapter(currentChapter);
			bookmark.setTimeSpent(3);
			bookmark.setAuthor(catalogBook.getBookId());
			bookmark.setChecksum(currentChapter.getIdref());
			bookmark.setSortOrder(currentChapter.getIndex());
			bookmark.setFileName(fraction);
			bookmark.setLanguage(toc != null ? toc.getTitle() : null);
			bookmark.setTitle(label);
			bookmark.setIsbn(Long.toString(System.currentTimeMillis()));
			bookmark.setLastPage(0);
			bookmark.setPageTotal(1);
			// Must come last: getItemIndex reads the fields filled in above.
			bookmark.setStartPage(readerSession.getItemIndex(bookmark));
			readerFragment.addNote(label, bookmark);
		}
		// Redraws the menu so the bookmark item matches the page's new state.
		ActivityCompat.invalidateOptionsMenu(this);
	}

	@Override
	public void toggleMenu() {
		if (getActionBar().isShowing()) {
			hideChrome();
		} else {
			getActionBar().show();
			if (goToDialog != null) {
				// The go-to dialog shows and hides together with the action bar.
				goToDialog.open();
			}
		}
	}

	void hideChrome() {
		getActionBar().hide();
		if (goToDialog != null && goToDialog.isShowing()) {
			// Only dismissed when showing; the id must match onCreateDialog's 3.
			dismissDialog(3);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// After prepareReload goToDialog is null until a new one is set.
		return id == 3 ? goToDialog : super.onCreateDialog(id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == ReaderViewIds.reader_mainmenu_notebook) {
			openNotebook();
			return true;
		} else if (id == ReaderViewIds.reader_mainmenu_add_bookmark) {
			toggleBookmark();
			return true;
		} else if (id == ReaderViewIds.reader_mainmenu_search) {
			new SearchDialog(this).show();
			return true;
		} else if (id == ReaderViewIds.reader_mainmenu_brightness) {
			showReaderSettings();
			return true;
		} else if (id == ReaderViewIds.reader_mainmenu_imageshelf) {
			return openImageShelf();
		} else if (id == ReaderViewIds.enhanced_toc) {
			// Back to the media browser under the chapter, media viewer or quiz.
			getSupportFragmentManager().popBackStack();
			return true;
		} else if (id == android.R.id.home && readerSession.isInitialized()
				&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
			// the media browser's home item opens its drawer
			return false;
		}
		// Only the home item reaches super; any other item falls through as unhandled.
		return item.getItemId() == android.R.id.home && super.onOptionsItemSelected(item);
	}

	/** The book's image shelf; its image paths are relative to the book's content folder. */
	boolean openImageShelf() {
		// The extra's key is the literal string shown. The trailing separator lets relative image
		// paths be appended directly.
		startActivity(new Intent(this, MainActivity.class).putExtra("ReaderConstants.BOOK_ID", catalogBook.getBookId())
				.putExtra("ImageBasePath", readerSession.getBookPath() + File.separator));
		return true;
	}

	/**
	 * The page's script has measured the page (JavaScriptInterface.setPageCount): in the
	 * horizontal modes the book's pages are counted for the go-to dialog.
	 */
	public void displayEpubSetting() {
		// Vertical mode has no page count; without a dialog there is nothing to fill.
		if (readerSession.getFontSize() != 1 && goToDialog != null) {
			// Stops a count still running, so only one handler counts at a time.
			releaseResources();
			pageCountHandler = new PageCountHandler(this);
			pageCountHandler.setDialog(goToDialog);
			pageCountHandler.start();
		}
	}

	public void onPageLoaded() {
		if (goToDialog != null) {
			goToDialog.updateView();
		}
	}

	/** The loaded page's length and page size index the chapter's bookmarks by page. */
	public void updatePageInfo(String opfId, String bookId, float totalLength, float pageLength) {
		readerFragment.addHighlight(opfId, bookId, totalLength, pageLength);
	}

	void showNoNetworkMessage() {
		ReaderUtils.showToast(this, StringIds.network_not_available, Toast.LENGTH_SHORT);
	}

	void releaseResources() {
		if (pageCountHandler != null) {
			pageCountHandler.stopCounting();
		}
	}

	void prepareReload() {
		releaseResources();
		// Without a dialog, displayEpubSetting starts no count until a new one is set.
		goToDialog = null;
	}

	void reloadContent() {
		readerFragment.setupReader();
	}

	void trackEvent(String eventName, String attribute, String value) {
		// With no analytics manager the event is dropped.
		if (analyticsTracker.getAnalyticsManager() != null) {
			AnalyticsEvent event = analyticsTracker.getAnalyticsManager().getEventClient().createEvent(eventName)
					.withAttribute("screenName", "Reader").withAttribute(attribute, value);
			analyticsTracker.addCommonAttributes(event);
			analyticsTracker.getAnalyticsManager().getEventClient().recordEvent(event);
		}
	}

	public String getPendingAnchor() {
		return pendingAnchor;
	}

	public void setPendingAnchor(String anchor) {
		pendingAnchor = anchor;
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	public void setRefreshPending(boolean refreshPending) {
		this.refreshPending = refreshPending;
	}

	public boolean isSeeking() {
		return seeking;
	}

	public void setSeeking(boolean seeking) {
		this.seeking = seeking;
	}

	/** The enhanced book's navigation is read: its media browser shows. */
	@Override
	public void onResult(NavigationMap map) {
		// Stored first, so getNavigationMap returns it to the browser.
		readerSession.getEpubPackage().setNavigation(map);
		getSupportFragmentManager().beginTransaction()
				.replace(ReaderViewIds.container, EnhancedReaderFragment.getInstance(0)).commit();
	}

	public NavigationMap getNavigationMap() {
		return readerSession.getEpubPackage().getNavigation();
	}

	/** A screen over the one shown; Back returns. */
	private void showOver(Fragment screen) {
		// On the back stack, so popBackStack (Back, close link, contents item) restores the screen
		// under it.
		getSupportFragmentManager().beginTransaction().replace(ReaderViewIds.container, screen).addToBackStack(null)
				.commit();
	}

	/** The page at currentChapter (and the pending anchor), over the media browser. */
	public void openChapter() {
		// The chapter index is set before the fragment shows so the page opens on currentChapter.
		setChapterIndex(currentChapter.getIndex());
		showOver(readerFragment);
	}

	public void openSelectedMedia() {
		showOver(new ImageViewerFragment());
	}

	/** The chosen quiz's page; quiz pages ("QnA") are the book's only pages left unencrypted. */
	public void openSelectedQuiz() {
		// The quiz file sits under the book's folder at the media's fragment identifier.
		directQuizPath = readerSession.getBookPath() + "/" + selectedMedia.getFragmentIdentifier();
		setDirectQuiz(true);
		showOver(QuizFragment.getInstance(selectedMedia.getIdentifier()));
	}

	/** The media viewer's or the quiz's close link: the screen under it shows again. */
	public void closeMedia() {
		getSupportFragmentManager().popBackStack();
	}

	/** After the media viewer or a quiz (which hide it), the action bar shows again. */
	public void showReaderView() {
		getActionBar().show();
	}

	public void onQuizViewCreated() {
		// The quiz hides the chrome; showReaderView brings the action bar back.
		hideChrome();
	}

	public ArrayList<SpineItem> getMediaPoints() {
		return mediaPoints;
	}

	/** The media the viewer pages through: all but the quizzes (advance.ResourceLoader). */
	public void setMediaPoints(ArrayList<SpineItem> mediaPoints) {
		this.mediaPoints = mediaPoints;
	}

	public SpineItem getSelectedMedia() {
		return selectedMedia;
	}

	public void setSelectedMedia(SpineItem media) {
		selectedMedia = media;
	}

	/** The media browser offers its "All" tab whenever a section holds more than one kind of media. */
	public boolean isAllTabEnabled() {
		return true;
	}

	/** Whether the drawer's choice is a lesson (group) rather than one of its sections. */
	public boolean isGroupSelected() {
		return groupSelected;
	}

	public void setGroupSelected(boolean groupSelected) {
		this.groupSelected = groupSelected;
	}

	/** Set when a chapter is opened from the drawer. */
	public void setIndexNavigation(boolean indexNavigation) {
		this.indexNavigation = indexNavigation;
	}

	/** The spine item's own id (OpfHandler keeps the itemref's id under "linear") of the chapter opened next. */
	public void setChapterLinear(String linear) {
		chapterLinear = linear;
	}

	public void setQuizMode(boolean quizMode) {
		this.quizMode = quizMode;
	}

	public boolean isDirectQuiz() {
		return directQuiz;
	}

	public void setDirectQuiz(boolean directQuiz) {
		this.directQuiz = directQuiz;
	}

	public String getDirectQuizPath() {
		return directQuizPath;
	}

	@Override
	public void onDestroy() {
		// ReaderFragment.newInstance keeps one fragment for the process; the next book gets its own.
		ReaderFragment.instance = null;
		// the book's bookmarks, highlights and notes changed while reading go to the server in the background
		BookstoreSyncManager.getInstance(this).startBackgroundSync(catalogBook);
		super.onDestroy();
	}
}
