package com.zendanor.client.android.bookstore.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.activity.LocalStoreApp;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.imageshelf.ImageFullScreen;
import com.zendanor.client.imageshelf.MainActivity;
import com.zendanor.client.imageshelf.VideoFullScreen;
import com.zendanor.nahb.android.ebookstore.R;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The page's figures, images, tables and videos full screen, and a book's image shelf, from the book ReaderTest opens. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * Reuses ReaderTest's setup. The rule below is that test's own LocalStoreApp, so both work
	 * against one app and server.
	 */
	private final ReaderTest book = new ReaderTest();
	@Rule
	public LocalStoreApp store = book.store;

	@Before
	public void startTheAppWithABookOnTheShelf() throws Exception {
		book.startTheAppWithABookOnTheShelf();
		// Last read in chapter 2, which holds a figure and a table.
		store.app.getSharedPreferences("EpubBookSettings", Context.MODE_PRIVATE).edit().putString("1001", "1@Default@18@0")
				.commit();
	}

	@Test
	public void aTappedFigureImageTableAndVideoOfThePageOpenFullScreen() throws Exception {
		EPUPReader reader = book.openFromTheShelf();
		shadowOf(Looper.getMainLooper()).idle();
		// "The Ferry" in the loaded data shows chapter 2 opened, as the stored setting asks.
		assertTrue(shadowOf(reader.readerFragment.webView).getLastLoadDataWithBaseURL().data.contains("The Ferry"));
		// What the page's scripts send on a tap (addImageListener, addtableEvents).
		JavaScriptInterface page = (JavaScriptInterface) shadowOf(reader.readerFragment.webView)
				.getJavascriptInterface("TextSelection");

		page.showImages("images/lamp.png", "The lantern on the ferry post.", "Figure 1");
		EpubReaderImageEnhanced figure = next(reader, EpubReaderImageEnhanced.class);
		// The same image is 48 wide here and on the image shelf.
		assertEquals(48, ((BitmapDrawable) figure.imageView.getDrawable()).getBitmap().getWidth());
		assertTrue(shadowOf(figure.captionView).getLastLoadDataWithBaseURL().data
				.contains("<b>Figure 1</b> The lantern on the ferry post."));
		// A tap on the image hides the caption.
		figure.imageView.getOnPhotoTapListener().onPhotoTap(figure.imageView, 0.5f, 0.5f);
		assertEquals(View.GONE, figure.captionView.getVisibility());

		// A path relative to the chapter, with "../", reaches the same image.
		page.showImagesNormal("../images/lamp.png");
		assertEquals(32, ((BitmapDrawable) next(reader, EpubReaderImageNormal.class).imageView.getDrawable()).getBitmap()
				.getHeight());
		// An image the book does not hold opens nothing.
		page.showImagesNormal("../images/missing.png");
		// Idles first, so any start the call posted would already be recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(reader).getNextStartedActivity());

		// The table's own page, stored encrypted like the chapters, under its caption.
		page.showTables("xhtml/table1.xhtml", "Table 1: Fares at the ferry");
		// The screen's title is the caption passed with the table's page path.
		EpubreaderTable table = next(reader, EpubreaderTable.class);
		assertEquals("Table 1: Fares at the ferry", table.getTitle());
		assertTrue(shadowOf(table.tableView).getLastLoadDataWithBaseURL().data.contains("With a cart"));

		// A video (show_video_1) streams full screen.
		page.showvdolink("http://localhost/ferry.mp4");
		assertEquals("http://localhost/ferry.mp4",
				shadowOf(next(reader, FullScreenVideoAAo.class).videoView).getVideoURIString());
	}

	@Test
	public void theImageShelfListsTheBooksChaptersAndAChaptersImages() throws Exception {
		EPUPReader reader = book.openFromTheShelf();
		// The tap on the shelf asked for the book's image-shelf config, which the server holds for 1001.
		LocalStoreApp.waitUntil("the image shelf of 1001",
				() -> !BookstoreSyncManager.getInstance(store.app).getBookFilePaths("1001").isEmpty());
		// The image-shelf config comes in asynchronously after the tap on the shelf; the wait
		// above makes sure it is stored before the menu is used.
		reader.onOptionsItemSelected(new RoboMenuItem(R.id.reader_mainmenu_imageshelf));
		Intent opened = shadowOf(reader).getNextStartedActivity();
		// Robolectric does not start the activity; the test builds it from the intent the reader
		// sent.
		MainActivity shelf = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
		ListView chapters = (ListView) shelf.findViewById(R.id.listofURLs);
		assertEquals(1, chapters.getAdapter().getCount());
		// Only chapter2 has entries, and it has two: the figure and the video.
		assertEquals("chapter2", chapters.getAdapter().getItem(0));
		GridView images = (GridView) shelf.findViewById(R.id.gridview);
		assertEquals(2, images.getAdapter().getCount());
		View cell = images.getAdapter().getView(0, null, images);
		assertEquals("Figure 1", ((TextView) cell.findViewById(R.id.imageshelf_image_title)).getText().toString());

		images.performItemClick(cell, 0, 0);
		ImageFullScreen image = next(shelf, ImageFullScreen.class);
		assertEquals("The lantern on the ferry post.",
				((TextView) image.findViewById(R.id.imageshelf_full_description)).getText().toString());
		assertEquals(48, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.imageshelf_full_image)).getDrawable())
				.getBitmap().getWidth());
		// The config's second entry is a video of the book.
		images.performItemClick(images.getAdapter().getView(1, null, images), 1, 1);
		String video = shadowOf((VideoView) next(shelf, VideoFullScreen.class).findViewById(R.id.videoView)).getVideoPath();
		// The video plays from a local file that must exist, not from a URL.
		assertTrue(video, video.endsWith("/images/ferry.mp4") && new File(video).isFile());

		// A book with no image-shelf entries (the server has no config for 1003): an empty shelf.
		shelf = Robolectric.buildActivity(MainActivity.class, new Intent(opened).putExtra("ReaderConstants.BOOK_ID", "1003"))
				.setup().get();
		// This shelf was built from a copy of the same intent, with book id 1003 in place of 1001.
		assertEquals(0, ((ListView) shelf.findViewById(R.id.listofURLs)).getAdapter().getCount());
		assertEquals(0, ((GridView) shelf.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	/** The screen the activity starts next, of that type, created. */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = LocalStoreApp.nextStarted(from);
		// Fails on the wrong screen before building it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
