/*
 * Drives the reader's tools on one book under Robolectric: the contents list and bookmark list in
 * the notebook screen, the font and theme settings popup, and the search dialog. A setup step puts
 * the book on the shelf and opens it, and each test then uses the reader, its web view and the
 * activity controller that the setup stored. The page's scripts never run here. Wherever the
 * reader waits on them, the tests feed in their answers through the JavaScript bridge or by
 * calling onPageFinished by hand, and then idle the main looper.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.activity.LocalStoreApp;
import com.zendanor.client.android.bookstore.reader.ReaderColors;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The reader's tools from an open book: contents, settings, search, bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ReaderToolsTest {

	/**
	 * Comes from the store's own test support and starts the app offline; the shelf book is added
	 * to it before every test.
	 */
	@Rule
	public LocalStoreApp store = new LocalStoreApp();
	/**
	 * Kept so that a test can take the reader through pause, stop and destroy, and then open the
	 * book again.
	 */
	private ActivityController<EPUPReader> opened;
	private EPUPReader reader;
	private WebView page;

	@Before
	public void openTheBook() throws Exception {
		ShelfBook.putOnTheShelf(store);
		open();
	}

	/**
	 * Sets all three fields, so a second call points them at the new reader and its new web view.
	 * The book first opens at chapter 1.
	 */
	private void open() throws Exception {
		opened = ShelfBook.open();
		reader = opened.get();
		page = reader.readerFragment.webView;
		assertTrue(ShelfBook.shownText(page).contains("Chapter 1: Setting Out"));
	}

	/** The notebook the reader's notebook item opens. */
	private NotebookActivity openNotebook() throws Exception {
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_notebook);
		// The notebook is built from the intent that the menu click started, which is how it
		// receives the book it shows.
		return Robolectric.buildActivity(NotebookActivity.class, LocalStoreApp.nextStarted(reader)).setup().get();
	}

	@Test
	public void theContentsListTheChaptersAndATapLoadsChapterTwo() throws Exception {
		NotebookActivity notebook = openNotebook();
		ListView toc = (ListView) notebook.findViewById(ReaderViewIds.toc_list);
		assertEquals(2, toc.getAdapter().getCount());
		// Row 1 is the second chapter, and the click below loads that chapter. The notebook then
		// finishes.
		View row = toc.getAdapter().getView(1, null, toc);
		assertEquals("Chapter 2: The Ferry",
				((TextView) row.findViewById(ReaderViewIds.toc_item_chapter_name)).getText().toString());

		toc.performItemClick(row, 1, 1);
		assertTrue(ShelfBook.shownText(page).contains("Chapter 2: The Ferry"));
		assertTrue(notebook.isFinishing());
	}

	@Test
	public void aLargerFontAndTheNightThemeAreAppliedAndKeptForTheBook() throws Exception {
		// The brightness item shows the settings popup that the fragment holds. Each tap on the
		// plus button raises the web view's default font size, which reaches 24 after one tap
		// here.
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_brightness);
		ReaderSettingsPopup settings = reader.readerFragment.brightnessSettings;
		assertTrue(settings.isShowing());
		settings.getContentView().findViewById(ReaderViewIds.font_button_plus).performClick();
		assertEquals(24, page.getSettings().getDefaultFontSize());

		// The night theme goes to the page's script, which reports it back through the bridge.
		settings.getContentView().findViewById(ReaderViewIds.theme_black).performClick();
		// The theme is passed to the page by loading a javascript: URL with the theme number. The
		// bridge call below stands in for the page's reply.
		assertEquals("javascript:display('2')", shadowOf(page).getLastLoadedUrl());
		((JavaScriptInterface) shadowOf(page).getJavascriptInterface("TextSelection")).updateUIForthemeChange("2");
		// (Under Robolectric a spinner reports its first selection twice, and the second reloads the page.)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// The book opens again with both.
		opened.pause().stop().destroy();
		// Reopening shows that the font size and the black background of the web view's layout
		// were saved and applied again.
		open();
		assertEquals(24, page.getSettings().getDefaultFontSize());
		int black = reader.getResources().getColor(ReaderColors.Black);
		assertEquals(black, ((ColorDrawable) reader.findViewById(ReaderViewIds.webview_layout).getBackground()).getColor());
	}

	@Test
	public void aSearchListsTheChaptersWithHitsAndATapOpensOneWithTheWordMarked() throws Exception {
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_search);
		SearchDialog search = (SearchDialog) ShadowDialog.getLatestDialog();

		search("zebra", search);
		// A word with no hits leaves the result list empty and shows the result text.
		assertEquals(0, search.searchList.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.resultText.getVisibility());

		search("lantern", search);
		assertEquals(2, search.searchList.getAdapter().getCount());
		View second = search.searchList.getAdapter().getView(1, null, search.searchList);
		assertEquals("Chapter 2: The Ferry", ((TextView) second.findViewById(ReaderViewIds.chapter_name)).getText().toString());
		// The count column shows how many hits the chapter's page reported, and the search helper
		// counts four in chapter 2's body.
		assertEquals("4", ((TextView) second.findViewById(ReaderViewIds.search_count)).getText().toString());

		search.searchList.performItemClick(second, 1, 0);
		assertTrue(ShelfBook.shownText(page).contains("Chapter 2: The Ferry"));
		// The marking script runs only once the page has finished loading, so the test calls
		// onPageFinished by hand and then idles the looper to let it be evaluated.
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("search1('lantern')", shadowOf(page).getLastEvaluatedJavascript());
	}

	/**
	 * Runs a search as the page scripts would answer it: each chapter the search loads off screen
	 * reports how often the word stands in its text.
	 */
	private void search(String word, final SearchDialog search) throws Exception {
		// The last HTML loaded into the search's hidden web view, or "" before any load, so that
		// the wait below can tell when the next chapter arrives.
		String last = shadowOf(search.webView).getLastLoadDataWithBaseURL() == null ? ""
				: shadowOf(search.webView).getLastLoadDataWithBaseURL().data;
		search.searchEdit.setText(word);
		search.searchButton.performClick();
		// Two passes, one for each chapter of the book. Each pass waits for that chapter's load,
		// ends it, and then reports its count.
		for (int chapter = 0; chapter < 2; chapter++) {
			final String before = last;
			LocalStoreApp.waitUntil("a chapter to search", () -> shadowOf(search.webView).getLastLoadDataWithBaseURL() != null
					&& !shadowOf(search.webView).getLastLoadDataWithBaseURL().data.equals(before));
			last = shadowOf(search.webView).getLastLoadDataWithBaseURL().data;
			shadowOf(search.webView).getWebViewClient().onPageFinished(search.webView, "");
			// The count is taken from the body only and in lower case, so the word must be given
			// in lower case. The word also acts as a regex. A limit of -1 keeps trailing empty
			// pieces: "a lantern, lantern" splits into three pieces, which gives 2 hits.
			String text = last.substring(last.indexOf("<body")).toLowerCase();
			search.javaScript.searchCount(Integer.toString(text.split(word, -1).length - 1));
		}
		LocalStoreApp.waitUntil("the search to end", () -> !search.searching);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aBookmarkIsListedAndJumpsBackAndToggledTwiceIsGone() throws Exception {
		// The page has loaded; the chapter's bookmarks are indexed by page.
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The bookmark index is a private field, so it is read by reflection. The bookmark menu
		// item is used only after that index exists.
		final Field index = BookmarkManager.class.getDeclaredField("bookmarkMap");
		index.setAccessible(true);
		LocalStoreApp.waitUntil("the bookmark index", () -> index.get(reader.readerFragment.bookmarks) != null);

		BookstoreRepository bookmarks = BookstoreSyncManager.getInstance(reader);
		// Each click toggles the bookmark for the current page: the first click stores one
		// annotation of type 3 for book 1001, and the second removes it.
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_add_bookmark);
		assertEquals(1, bookmarks.getAnnotations("1001", 3).size());
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_add_bookmark);
		assertEquals(0, bookmarks.getAnnotations("1001", 3).size());

		// Bookmarked again, then read on in chapter 2: the notebook's bookmarks lead back.
		shadowOf(reader).clickMenuItem(ReaderViewIds.reader_mainmenu_add_bookmark);
		reader.readerFragment.loadNextChapter();
		assertTrue(ShelfBook.shownText(page).contains("Chapter 2: The Ferry"));
		NotebookActivity notebook = openNotebook();
		((ViewPager) notebook.findViewById(ReaderViewIds.notebook_pager)).setCurrentItem(3);
		final ListView list = (ListView) notebook.findViewById(ReaderViewIds.btitle);
		LocalStoreApp.waitUntil("the bookmarks list", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Chapter 1: Setting Out", ((TextView) row.findViewById(ReaderViewIds.B_title)).getText().toString());

		// A tap on the bookmark loads its chapter back into the reader and finishes the notebook.
		list.performItemClick(row, 0, 0);
		assertTrue(ShelfBook.shownText(page).contains("Chapter 1: Setting Out"));
		assertTrue(notebook.isFinishing());
	}
}
