package com.zendanor.client.android.bookstore.reader.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.zendanor.client.android.bookstore.activity.Bookshelf;
import com.zendanor.client.android.bookstore.activity.LocalStoreApp;
import com.zendanor.client.android.bookstore.activity.SplashScreen;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bsa.data.Store;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The reader tests' book: The Lantern Road on the shelf as the downloader leaves it, opened by a tap. */
public class ShelfBook {

	/** A fresh reader session; the app started offline with the book on its shelf. Returns the .epub. */
	public static File putOnTheShelf(Application app) throws Exception {
		Field session = EpubManager.class.getDeclaredField("instance");
		session.setAccessible(true);
		session.set(null, null);
		ReaderFragment.instance = null;
		// Offline: the app starts with the shelf it has, and the book opens without the annotation sync.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LocalStoreApp.nextStarted(Robolectric.buildActivity(SplashScreen.class, launcher).setup().get());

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
		return epub;
	}

	/** A tap on the book on the shelf, then the reader the opening screen starts. */
	public static ActivityController<EPUPReader> open() throws Exception {
		Bookshelf shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
		shelf.findViewById(R.id.bookshelf_item_booktemplate).performClick();
		ReaderActivity opening = Robolectric.buildActivity(ReaderActivity.class, LocalStoreApp.nextStarted(shelf))
				.setup().get();
		return Robolectric.buildActivity(EPUPReader.class, LocalStoreApp.nextStarted(opening)).setup();
	}

	public static String shownText(WebView page) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(page).getLastLoadDataWithBaseURL().data;
	}
}
