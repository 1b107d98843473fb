package com.zendanor.client.android.bookstore.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zendanor.client.android.bookstore.TestApp;
import com.zendanor.client.android.bookstore.activity.Bookshelf;
import com.zendanor.client.android.bookstore.activity.SplashScreen;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bsa.data.Store;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An EPUB on the shelf opens from a tap and reads: chapters shown, next chapter, go to, chapters encrypted on disk. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	@Test
	public void aShelfBookOpensAndReadsChapterByChapter() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestApp.pointAppAt(app, null);
		// Offline: the app starts with the shelf it has, and the book opens without the annotation sync.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		TestApp.nextStartedActivity(Robolectric.buildActivity(SplashScreen.class, launcher).setup().get());

		// The book as the downloader leaves it: the .epub in the ebooks folder, the shelf row downloaded.
		File epub = new File(BookDownloader.EBOOK_DIR, "1001.epub");
		epub.getParentFile().mkdirs();
		Files.copy(new File("stubs/server-data/books/lantern-road.epub").toPath(), epub.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		LocalBook book = new LocalBook();
		book.setBookId("1001");
		book.setBookName("The Lantern Road");
		book.setFormat(7);
		Store store = StoreManager.getInstance(app).getStore();
		store.insertLocalBook(book);
		store.addMarker("1001", 2, 100, epub.getAbsolutePath());

		Bookshelf shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
		shelf.findViewById(R.id.bookshelf_item_booktemplate).performClick();
		Intent open = TestApp.nextStartedActivity(shelf);
		ReaderActivity opening = Robolectric.buildActivity(ReaderActivity.class, open).setup().get();
		EPUPReader reader = Robolectric.buildActivity(EPUPReader.class, TestApp.nextStartedActivity(opening))
				.setup().get();
		WebView page = reader.readerFragment.webView;
		assertTrue(shownText(page).contains("Chapter 1: Setting Out"));

		// A swipe up at the chapter's end shows the next-chapter bar; a tap on it loads chapter 2.
		reader.onSwipeUp(page);
		reader.readerFragment.chapterViewMain.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shownText(page).contains("Chapter 2: The Ferry"));

		// The go-to dialog the reader opened seeks back to the first chapter.
		GoToDialog goTo = (GoToDialog) ShadowDialog.getLatestDialog();
		goTo.seekBar.setProgress(0);
		goTo.onStopTrackingTouch(goTo.seekBar);
		assertTrue(shownText(page).contains("Chapter 1: Setting Out"));
		assertEquals(Integer.valueOf(0), reader.currentChapter.getIndex());

		// The unzipped chapters are not plain text on disk, and the downloaded .epub is gone.
		File chapter = new File(EpubManager.getInstance().getBookPath(), "chapter1.xhtml");
		assertTrue(chapter.isFile());
		assertFalse(new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.ISO_8859_1).contains("Tomas"));
		assertFalse(epub.exists());
	}

	private static String shownText(WebView page) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(page).getLastLoadDataWithBaseURL().data;
	}
}
