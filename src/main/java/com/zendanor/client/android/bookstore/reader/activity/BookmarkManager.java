/*
 * Tracks which pages of the chapter shown in the reader's web view carry bookmarks. startPageLoad
 * runs a PageLoadThread that loads the chapter's records into annotations; finishPageLoad runs
 * another that turns them into bookmarkMap, keyed by labels such as "Page 4" computed from each
 * record's stored fraction and the page geometry. hasBookmark, addBookmarkEntry,
 * removeBookmarkEntry and deleteBookmark then read and edit that map, and deleteBookmark also
 * updates or deletes the stored record. settings.getFontSize() picks the geometry throughout: 1
 * uses web view height and scale, 2 or 3 uses values held in settings.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.commons.view.web.CustomWebView;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BookmarkManager {

	/**  The bookmarks keyed by page label. */
	private volatile HashMap<String, ReadingRecord> bookmarkMap;

	/** The context. */
	private Context context;

	/** The bookstore repository. */
	private BookstoreRepository dataStore;

	/** The settings. */
	private EpubManager settings;

	/** The pageLoader thread. */
	private PageLoadThread pageLoader;

	/** The reading record list. */
	private List<ReadingRecord> annotations;

	CustomWebView webView;

	/** The scale. */
	float scale;

	/**
	 * Constructor.
	 *
	 * 		Initialize settings
	 * 		store webview reference
	 * 		get datastore
	 *
	 * @param context The context.
	 */
	public BookmarkManager(Context context) {
		this.context = context;
		settings = EpubManager.getInstance();
		// The context must be an EPUPReader whose readerFragment already has its web view, or the
		// cast fails; the reference is fixed for this manager's life.
		webView = ((EPUPReader) this.context).readerFragment.webView;
		dataStore = BookstoreSyncManager
				.getInstance(this.context);
	}

	/**
	 * getFontSize() 1 gives the scroll-mode label, 2 or 3 the offset label, and any other value
	 * null, which HashMap accepts as an ordinary key.
	 */
	private String pageLabelForPaged(ReadingRecord mToc, float totalBodyWidth,
			float singlePageWidth) {
		String label = null;
		if (settings.getFontSize() == 1) {
			label = pageLabelForScrolled(mToc, totalBodyWidth, singlePageWidth);
		} else if (settings.getFontSize() == 2
				|| settings.getFontSize() == 3) {
			label = pageLabelForOffset(mToc, totalBodyWidth, singlePageWidth);
		}

		return label;
	}

	/**
	 * Format the fraction value to six decimal digits.
	 * @param fraction
	 * @return
	 */
	private String formatFraction(Float fraction){
		// %.6f follows the default locale, so the decimal separator can vary; 0.375f becomes
		// "0.375000" where the separator is a dot.
		return String.format("%.6f", fraction);
	}
	/**
	 * Calculate the page label for the page in scroll mode.
	 * @param mToc
	 * @param totalBodyHeight
	 * @param singlePageHeight
	 * @return
	 */
	private String pageLabelForScrolled(ReadingRecord mToc,
			float totalBodyHeight, float singlePageHeight) {
		// WebView calls belong on the UI thread, so the scale read is posted there and this thread
		// waits on the latch. Called on the UI thread, runOnUiThread runs the task at once and the
		// await returns immediately.
		final CountDownLatch scaleRead = new CountDownLatch(1);
		((EPUPReader) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scale = webView.getScale();
				scaleRead.countDown();
			}
		});
		try {
			scaleRead.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the calculation then goes on with whatever scale is
			// stored.
			Thread.currentThread().interrupt();
		}
		float contentW = totalBodyHeight * scale;
		float startPage = 0.0f;
		// The record's file name holds the position as a fraction of the content; an unparsable
		// value leaves 0, which yields "Page 1".
		try {
			startPage = Float.parseFloat(mToc.getFileName());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Adding one page height makes the first screen page 1: fraction 0.5, body height 4000,
		// scale 1.5 and page height 1000 give (0.5*6000+1000)/1000 = 4, so "Page 4".
		int currentPage = Math.round((float) (startPage * contentW + singlePageHeight) / singlePageHeight);
		String text = "Page " + Integer.toString(currentPage);
		return text;
	}

	/**
	 * Load the book marks from the DB
	 * @param activeChapter
	 * @param activeChapterIndex
	 */
	void loadAnnotations(String activeChapter, String activeChapterIndex){
		// indexBookmarks reads this list later, so this load must finish first for the index to
		// reflect the current chapter.
		annotations = dataStore.getBookmarksInRange(activeChapter, activeChapterIndex);
	}

	/**
	 * Add book mark into hash map.
	 * @param name
	 * @param index
	 * @param totalBodyWidth
	 * @param singlePageWidth
	 */
	final void indexBookmarks(String name, String index,
			float totalBodyWidth, float singlePageWidth) {
		Logger2.debug(getClass(), "onFinishLoading:: total content length and single content length" + name
				+ " ::" + index + "::" + totalBodyWidth + "::"
				+ singlePageWidth);

		// A fresh map is filled and then swapped in by one write to the volatile field, so other
		// threads see either the old map or the complete new one, never a half-built one.
		HashMap<String, ReadingRecord> indexed = new HashMap<String, ReadingRecord>();

		if(annotations != null){
			for (ReadingRecord annotation : annotations) {
				// Only records with a positive page total and a checksum equal to index are kept,
				// so records that deleteBookmark cleared to page total 0 drop out at the next
				// indexing. When two records get the same label, the first in list order wins.
				if ((annotation.getPageTotal() > 0) && (annotation.getChecksum().equals(index))) {
					String bookmarkKey = pageLabelForPaged(annotation,
							totalBodyWidth, singlePageWidth);
					if(indexed.containsKey(bookmarkKey) == false) {
						indexed.put(bookmarkKey, annotation);
					}
				}
			}
		}
		bookmarkMap = indexed;
	}


	private String pageLabelForOffset(ReadingRecord mToc,
			float totalBodyWidth, float singlePageWidth) {
		float startPage = 0.0f;

		try {
			startPage = Float.parseFloat(mToc.getFileName());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Unlike the scroll form, there is no one-page offset, so fraction 0 gives "Page 0";
		// fraction 0.25, width 8000 and page width 1000 give "Page 2".
		int currentPage = Math.round((float) (startPage * totalBodyWidth)
				/ singlePageWidth);
		String text = "Page " + Integer.toString(currentPage);
		return text;
	}

	/**
	 * Get the label of the current page.
	 * @return
	 */
	public String getCurrentPageLabel() {
		String label = null;

		// The result is the six-digit fraction, "@", then a page number, not the "Page N" form
		// used as keys in bookmarkMap.
		if (settings.getFontSize() == 1) {
			int pageScrollStep = webView.getHeight();

			((EPUPReader) context).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					scale = webView.getScale();
				}
			});

			float contentW = webView.getContentHeight() * scale;
			System.out.println("getScrollY"+webView.getScrollY());
			float scroll = webView.getScrollY();
			// Example: scrollY 2000, height 1000, content height 4000 and scale 1.5 give page
			// round(3000/1000) = 3 and fraction 2000/6000, so the label is "0.333333@3".
			int bookmarkPage = Math.round((float) (pageScrollStep + scroll)
					/ pageScrollStep);
			String pageNumber = formatFraction((float) (scroll / contentW));
			label = new StringBuilder(pageNumber).append("@").append(bookmarkPage).toString();
		} else if (settings.getFontSize() == 2
				|| settings.getFontSize() == 3) {
			float totalBodyWidth = settings.getMarginWidth();
			int currentPageIndex = settings.getBrightness();
			int marginLft = settings.getZoomLevel();
			float contentSize = settings.getLineHeight();

			// The fraction is getLineHeight times getBrightness over getMarginWidth, or 0 when
			// getZoomLevel or getLineHeight is 0; 1000 * 3 / 8000 gives "0.375000@3".
			if ((marginLft == 0f) || (contentSize == 0f)) {
				String pageNumber = formatFraction(0f);
				label = new StringBuilder(pageNumber).append("@").append(currentPageIndex).toString();
			} else {
				String pageNumber = formatFraction((float) (contentSize
						* currentPageIndex / totalBodyWidth));
				label = new StringBuilder(pageNumber).append("@").append(currentPageIndex).toString();
			}

		}

		// Null when getFontSize() is not 1, 2 or 3.
		return label;
	}

	/**
	 * Remove book mark entry.
	 * @param mToc
	 */
	public void removeBookmarkEntry(ReadingRecord mToc){
		String key = null;
		// The key must be rebuilt with the same geometry indexBookmarks used, or the lookup
		// misses; any mode other than 1 takes the offset form here.
		if(settings.getFontSize() == 1) {
			key = pageLabelForScrolled(mToc, webView.getContentHeight(), webView.getHeight());
		}else {
			key = pageLabelForOffset(mToc, settings.getMarginWidth(), settings.getLineHeight());
		}

		if(key != null) {
			ReadingRecord rec = bookmarkMap.get(key);
			if(rec != null) {
				bookmarkMap.remove(key);
			}
		}
	}

	/**
	 * Add book mark entry.
	 * @param key
	 * @param mToc
	 */
	public void addBookmarkEntry(String key, ReadingRecord mToc){
		// Before the first indexing the map is null and the entry is dropped.
		if(bookmarkMap != null)
			bookmarkMap.put(key, mToc);
	}

	/**
	 * Start the page load.
	 * @param param
	 * @param name
	 */
	public void startPageLoad(String param, String name) {
		Logger2.debug(getClass(), "onStartPageLoad::" + param + "   ::: "
				+ name);
		// The running loader is interrupted before a new one starts, but PageLoadThread checks the
		// flag only before its call, so a loader already inside that call still finishes and
		// stores its result.
		if ((pageLoader != null) && pageLoader.isAlive()) {
			pageLoader.interrupt();
			pageLoader = new PageLoadThread(this,
					PageLoadThread.LOAD_ANNOTATIONS, param, name, 0f, 0f);
			pageLoader.start();
		} else {
			pageLoader = new PageLoadThread(this,
					PageLoadThread.LOAD_ANNOTATIONS, param, name, 0f, 0f);
			pageLoader.start();
		}
	}

	/**
	 * Finish the page load.
	 * @param param
	 * @param name
	 * @param totalBodyWidth
	 * @param singlePageWidth
	 */
	public void finishPageLoad(String param, String name,
			float totalBodyWidth, float singlePageWidth) {
		Logger2.debug(getClass(), "onLoadPageFinished::" + param + "   ::: "
				+ name);
		// If the load from startPageLoad has not finished, indexing uses whatever annotations list
		// is stored then; a null list gives an empty map.
		if ((pageLoader != null) && pageLoader.isAlive()) {
			pageLoader.interrupt();
			pageLoader = new PageLoadThread(this,
					PageLoadThread.INDEX_BOOKMARKS, param, name,
					totalBodyWidth, singlePageWidth);
			pageLoader.start();
		} else {
			pageLoader = new PageLoadThread(this,
					PageLoadThread.INDEX_BOOKMARKS, param, name,
					totalBodyWidth, singlePageWidth);
			pageLoader.start();
		}
	}

	/**
	 * Has Book Mark?
	 * @param pageLabel
	 * @return
	 */
	public boolean hasBookmark(String pageLabel) {
		// False until the first indexing has built the map.
		return bookmarkMap != null && bookmarkMap.containsKey(pageLabel);
	}

	/**
	 * Returns the current reading location.
	 * @return
	 */
	public String getCurrentLocation() {
		String location = null;
		if (settings.getFontSize() == 1) {
			((EPUPReader) context).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					scale = webView.getScale();
				}
			});
			float contentW = webView.getContentHeight() * scale;
			float contentHeight = webView.getHeight();
			// Mode 1 returns the raw Float string of scroll over scaled height, while modes 2 and
			// 3 use six digits.
			location = "" + (float) webView.getScrollY() / contentW;
		} else if (settings.getFontSize() == 2
				|| settings.getFontSize() == 3) {
			int currentPageIndex = settings.getBrightness();
			int marginLft = settings.getZoomLevel();
			float lineHeight = settings.getLineHeight();
			float totalBodyWidth = settings.getMarginWidth();
			if ((marginLft == 0f) || (lineHeight == 0f)) {
				location = "" + formatFraction(0f);
			} else {
				location = "" + formatFraction((float) (lineHeight
						* currentPageIndex / totalBodyWidth));
			}
		}

		return location;
	}

	/**
	 * Delete the book mark.
	 * @param bookmarkKey
	 * @param annotation
	 */
	public void deleteBookmark(String bookmarkKey, ReadingRecord annotation) {
		if(bookmarkMap != null){
			// Remove the book mark from the hash
			ReadingRecord rec = bookmarkMap.get(bookmarkKey);
			// The key is removed even when no record was stored under it.
			bookmarkMap.remove(bookmarkKey);

			if(rec == null) {
				return;
			}

			Integer pageId = rec.getStartPage();
			// The record is fetched again by getStartPage through getBookmarkByServerId, and that
			// stored copy decides the branch.
			rec = dataStore.getBookmarkByServerId(pageId);

			// A positive getLastPage keeps the row but clears it (bookmarked false, page total 0);
			// otherwise the row is deleted by id.
			if(rec.getLastPage() > 0) {
				Logger2.debug(this.getClass(), "Bookmark is removed from DB server id greater than zero");
				rec.setBookmarked(false);
				rec.setPageTotal(0);
				dataStore.updateBookmark(rec);
			}
			else {
				Logger2.debug(this.getClass(), "Bookmark is removed from DB");
				Integer recordId = rec.getStartPage();
				dataStore.deleteBookmarkById(recordId);
			}
		}
	}
}
