/*
 * Drives the reader end to end under Robolectric. The LocalStoreApp rule supplies the application,
 * and ShelfBook puts an EPUB on the shelf before each test and opens it. Each test then works the
 * reader's WebView, chapter bars and go-to dialogs directly, advancing the main looper by hand so
 * that posted work runs before the shown text is checked. The first test moves through chapters by
 * swipes, taps and the go-to seek bar, then checks what is left on disk. The second seeds saved
 * settings, feeds page counts through the JavaScript bridges and checks that the go-to bar spans
 * the whole book.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.zendanor.client.android.bookstore.activity.LocalStoreApp;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.entitlement.PreferenceStore;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An EPUB on the shelf opens from a tap and reads: chapters shown, next chapter, go to, page count. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * JUnit builds a new test instance for each test, so every test gets its own rule and app.
	 */
	@Rule
	public LocalStoreApp store = new LocalStoreApp();
	private Application app;
	private File epub;

	@Before
	public void startTheAppWithABookOnTheShelf() throws Exception {
		app = store.app;
		// Kept so the first test can check that the downloaded file is gone once the book has been
		// opened.
		epub = ShelfBook.putOnTheShelf(store);
	}

	/** A tap on the book on the shelf, then the reader the opening screen starts. */
	EPUPReader openFromTheShelf() throws Exception {
		return ShelfBook.open().get();
	}

	@Test
	public void aShelfBookOpensAndReadsChapterByChapter() throws Exception {
		EPUPReader reader = openFromTheShelf();
		WebView page = reader.readerFragment.webView;
		// The reader always opens on the first chapter.
		assertTrue(shownText(page).contains("Chapter 1: Setting Out"));

		// A swipe up at the chapter's end shows the next-chapter bar; a tap on it loads chapter 2.
		reader.onSwipeUp(page);
		reader.readerFragment.chapterViewMain.performClick();
		// The assertion reads the page only after the main looper has run the work the tap posted,
		// up to two seconds ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shownText(page).contains("Chapter 2: The Ferry"));
		// A swipe down at the chapter's top shows the previous-chapter bar.
		reader.onSwipeDown(page);

		// The go-to dialog the reader opened seeks back to the first chapter.
		GoToDialog goTo = (GoToDialog) ShadowDialog.getLatestDialog();
		// Progress 0 is the first chapter. setProgress does not call onStopTrackingTouch, which
		// only fires on a real touch, so the seek is triggered by hand.
		goTo.seekBar.setProgress(0);
		goTo.onStopTrackingTouch(goTo.seekBar);
		assertTrue(shownText(page).contains("Chapter 1: Setting Out"));
		// Chapter indices are zero-based, and getIndex returns an Integer, so a boxed value is
		// compared.
		assertEquals(Integer.valueOf(0), reader.currentChapter.getIndex());

		// Three quick swipes and taps on the next-chapter bar go past the last chapter; the
		// previous-chapter bar then brings back the last one.
		for (int i = 0; i < 3; i++) {
			// The looper is not idled between presses, so the three come back to back like quick
			// taps. Starting from index 0 in this two-chapter book, they run past the last
			// chapter.
			reader.onSwipeUp(page);
			reader.readerFragment.chapterViewMain.performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The previous-chapter bar then settles on index 1, the last of the two chapters.
		reader.readerFragment.chapterViewMainTop.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shownText(page).contains("Chapter 2: The Ferry"));
		assertEquals(Integer.valueOf(1), reader.currentChapter.getIndex());

		// The unzipped chapters are not plain text on disk, and the downloaded .epub is gone.
		File chapter = new File(EpubManager.getInstance().getBookPath(), "chapter1.xhtml");
		assertTrue(chapter.isFile());
		// ISO-8859-1 maps every byte to one character, so any bytes decode without error. A
		// chapter stored as plain text would contain the searched word.
		assertFalse(new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.ISO_8859_1).contains("Tomas"));
		assertFalse(epub.exists());
	}

	@Test
	public void inPagesTheBookIsCountedAndTheGoToBarLandsOnAPageOfChapterTwo() throws Exception {
		// The book was last read in horizontal pages.
		app.getSharedPreferences("EpubBookSettings", Context.MODE_PRIVATE).edit().putString("1001", "0@Default@18@0")
				.commit();
		// Both settings are keyed by the book id 1001 and are written before the book is opened.
		PreferenceStore.getInstance(app).setReaderNavigationSetting("1001", 2);
		EPUPReader reader = openFromTheShelf();
		WebView page = reader.readerFragment.webView;
		assertTrue(shownText(page).contains("Chapter 1: Setting Out"));

		// The page's script reports its page size; the book's chapters are then counted off screen,
		// each reporting its pages (4 and 3) through the counting page's script.
		((JavaScriptInterface) shadowOf(page).getJavascriptInterface("TextSelection")).setPageCount("4", "1080",
				"1700", "4320");
		// Runs the work that the page-size report posted, which starts the off-screen counting.
		shadowOf(Looper.getMainLooper()).idle();
		// PageCountHandler keeps its counting WebView in a private field, reached by reflection.
		// Renaming that field fails this test at run time, not at compile time.
		Field counter = PageCountHandler.class.getDeclaredField("webView");
		counter.setAccessible(true);
		WebView counting = (WebView) counter.get(reader.pageCountHandler);
		for (String pages : new String[] { "4", "3" }) {
			// Each pass first checks that the counting view holds the chapter it is about to
			// report: 4 pages for chapter 1, then 3 for chapter 2.
			assertTrue(shownText(counting).contains(pages.equals("4") ? "Setting Out" : "The Ferry"));
			// The load is finished by hand, and 100 ms of looper time lets the handler's posted
			// work run before the count arrives.
			shadowOf(counting).getWebViewClient().onPageFinished(counting, "");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			((JavaScript) shadowOf(counting).getJavascriptInterface("AndroidFunction")).setPageCount(pages);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The go-to bar now runs over the book's pages 0 to 6: page 4 is the first page of chapter 2.
		HorizontalGoToDialog goTo = (HorizontalGoToDialog) ShadowDialog.getLatestDialog();
		// 4 + 3 = 7 pages, numbered 0 to 6. Pages 0–3 are chapter 1, so progress 4 is the first
		// page of chapter 2.
		assertEquals(6, goTo.seekBar.getMax());
		goTo.seekBar.setProgress(4);
		goTo.onStopTrackingTouch(goTo.seekBar);
		assertTrue(shownText(page).contains("Chapter 2: The Ferry"));
		// Finishing chapter 2's load by hand and then running the looper for a second lets the
		// reader finish handling the new page before the brightness is read.
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, EpubManager.getInstance().getBrightness());
	}

	private static String shownText(WebView page) {
		return ShelfBook.shownText(page);
	}
}
