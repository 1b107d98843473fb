/*
 * Builds EPUB books in a temporary folder and opens them from the shelf into EPUPReader, checking
 * an enhanced book's media browser, section drawer and its search, the image viewer, the jump back
 * into the text, a quiz page, and that a plain book opened afterwards reads in the plain
 * ReaderFragment. enhancedBook writes the zip: a container, an OPF whose NCX has the manifest id
 * "advancetoc", an NCX whose navPoints carry mediaPoint elements, three pages and five PNGs of
 * growing width. open taps the shelf's covers, passes the matching intent through ReaderActivity
 * and returns the EPUPReader controller that screen starts. The tests clear the static
 * ReaderFragment.instance first, and then follow each change of screen by checking which fragment
 * sits in the reader's container.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.activity.Bookshelf;
import com.zendanor.client.android.bookstore.activity.LocalStoreApp;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.advance.EnhancedReaderFragment;
import com.zendanor.client.android.bookstore.reader.activity.advance.ImageViewerFragment;
import com.zendanor.client.android.bookstore.reader.activity.advance.QuizFragment;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bsa.provider.BookDatabaseHelper;
import com.zendanor.epub.model.ncx.nav.NavPoint;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * An enhanced book (its NCX, the manifest's "advancetoc", carries media points) from the shelf: its media
 * browser, the drawer of its sections, the media viewer, reading on from a medium, a quiz; then a plain book.
 */
@RunWith(RobolectricTestRunner.class)
public class EnhancedBookTest {

	/**
	 * Supplies the app, the local server and the shelf that startWithBookOnShelf and putOnShelf
	 * fill.
	 */
	@Rule
	public LocalStoreApp store = new LocalStoreApp();
	/**
	 * Holds the built EPUB files; it is emptied after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anEnhancedBookOpensOnItsMediaAndAPlainBookAfterItReadsAsBefore() throws Exception {
		// Clears the static reader fragment first, so that one left over from an earlier test
		// cannot take this reader's place.
		ReaderFragment.instance = null;
		// Shelves the enhanced book under id 2001 before the app starts.
		store.startWithBookOnShelf("2001", "Lamps and Lessons", enhancedBook(false));
		ActivityController<EPUPReader> opened = open("2001");
		EPUPReader reader = opened.get();
		LocalStoreApp.waitUntil("the media browser", () -> shown(reader) instanceof EnhancedReaderFragment);
		// EpubManager is initialised for the enhanced book, and the plain book later must leave it
		// uninitialised.
		assertTrue(EpubManager.getInstance().isInitialized());

		// The NCX went into the navigation tables as written: play order, media type, the book's title.
		BookDatabaseHelper tables = new BookDatabaseHelper(store.app, "2001");
		NavPoint lesson = tables.getTopLevelNavPoints().get(0);
		assertEquals("1", lesson.getSrc());
		assertEquals("image/png", lesson.getChildren().contents.get(0).getProperties());
		Cursor title = tables.getReadableDatabase().rawQuery("select title from docTitle where bookId=?",
				new String[] { "2001" });
		assertTrue(title.moveToFirst());
		assertEquals("Lamps and Lessons", title.getString(0));
		title.close();

		// The drawer lists the lessons and their sections; its search finds sections by heading.
		EnhancedReaderFragment browser = (EnhancedReaderFragment) shown(reader);
		View drawer = browser.leftDrawerFragment.getView();
		ExpandableListView sections = (ExpandableListView) drawer.findViewById(ReaderViewIds.enhancedbook_list);
		// The drawer's groups and children come out lower-cased; headings joins them as the first
		// lesson's two sections followed by the second lesson's one.
		assertEquals("lesson one - light: lamps and wicks, oil; lesson two - water: rivers",
				headings(sections.getExpandableListAdapter()));
		TextView search = (TextView) drawer.findViewById(ReaderViewIds.et_search);
		ExpandableListView found = (ExpandableListView) drawer.findViewById(ReaderViewIds.lv_search_result);
		// The search ignores case, so OIL finds the Oil section; a word with no match shows
		// tv_no_content, and clearing the text brings the full list back.
		search.setText("OIL");
		LocalStoreApp.waitUntil("the search", () -> found.getVisibility() == View.VISIBLE);
		assertEquals("lesson one - light: oil", headings(found.getExpandableListAdapter()));
		search.setText("kettle");
		LocalStoreApp.waitUntil("no match", () -> drawer.findViewById(ReaderViewIds.tv_no_content).isShown());
		search.setText("");
		assertTrue(sections.isShown());

		// A section's media: its first image large, the others and its quiz in the grids.
		sections.performItemClick(null, sections.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		LocalStoreApp.idle();
		View media = browser.getView();
		assertEquals("Lamps and wicks", text(media, ReaderViewIds.txt_sub_title));
		// The section's three images are counted in the title; the first is shown large, so the
		// grid holds the other two, and its quiz is the only entry of gv_quiz.
		assertEquals("Images (3)", text(media, ReaderViewIds.tv_img_count));
		AdapterView<?> images = (AdapterView<?>) media.findViewById(ReaderViewIds.gv_image);
		assertEquals(2, images.getAdapter().getCount());
		assertEquals(1, ((AdapterView<?>) media.findViewById(ReaderViewIds.gv_quiz)).getAdapter().getCount());

		// The second image opens in the viewer, which pages through all the book's images.
		images.performItemClick(null, 0, 0);
		LocalStoreApp.waitUntil("the viewer", () -> shown(reader) instanceof ImageViewerFragment);
		View viewer = shown(reader).getView();
		ViewPager pager = (ViewPager) viewer.findViewById(ReaderViewIds.pager);
		LocalStoreApp.waitUntil("the viewer's page", () -> pager.isShown());
		// Lets a second of main-looper time pass, so that the pager's pages are laid out and their
		// images loaded.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		View page = pageShowing(pager, "A wick trimmed short");
		// The image widths start at 40 and grow by 10 in the order lamp, wick, flame, oil, river,
		// so the wick page must show a 50-wide bitmap.
		assertEquals(50, ((BitmapDrawable) ((ImageView) page.findViewById(ReaderViewIds.pv_content)).getDrawable())
				.getBitmap().getWidth());

		// "Resume reading" opens the text at the image's section.
		page.findViewById(ReaderViewIds.iv_resume_reading).performClick();
		LocalStoreApp.waitUntil("the page", () -> shown(reader) instanceof ReaderFragment);
		assertTrue(ShelfBook.shownText(reader.readerFragment.webView).contains("Trim the wick"));
		assertEquals("chapter1", reader.currentChapter.getIdref());

		// The menu's contents item goes back to the media; a quiz opens as its own page, not encrypted.
		reader.onOptionsItemSelected(new RoboMenuItem(ReaderViewIds.enhanced_toc));
		LocalStoreApp.waitUntil("the media browser", () -> shown(reader) instanceof EnhancedReaderFragment);
		LocalStoreApp.idle();
		((AdapterView<?>) shown(reader).getView().findViewById(ReaderViewIds.gv_quiz)).performItemClick(null, 0, 0);
		LocalStoreApp.waitUntil("the quiz", () -> shown(reader) instanceof QuizFragment);
		WebView quiz = (WebView) shown(reader).getView().findViewById(ReaderViewIds.wv_quiz);
		String quizPage = shadowOf(quiz).getLastLoadedUrl();
		// The quiz loads from the unpacked book as a file URL ending in its OEBPS path; the file
		// read back must hold the quiz text in plain form.
		assertTrue(quizPage, quizPage.endsWith("/OEBPS/QnA_light.xhtml"));
		// replaceFirst strips the file: scheme and its slashes down to a single leading slash,
		// which leaves a file path.
		assertTrue(new String(Files.readAllBytes(new File(quizPage.replaceFirst("file:/+", "/")).toPath()),
				StandardCharsets.UTF_8).contains("Which wick"));
		// Its close link returns to the media.
		shadowOf(quiz).getWebViewClient().shouldOverrideUrlLoading(quiz, "closegenericmedia://close");
		LocalStoreApp.waitUntil("the media browser", () -> shown(reader) instanceof EnhancedReaderFragment);
		assertTrue(reader.getActionBar().isShowing());
		// Destroys this reader before the next book is opened.
		opened.pause().stop().destroy();

		// A plain book opened next reads in the plain reader.
		store.putOnShelf("1001", "The Lantern Road", new File("stubs/server-data/books/lantern-road.epub"));
		EPUPReader plain = open("1001").get();
		assertFalse(EpubManager.getInstance().isInitialized());
		assertTrue(shown(plain) instanceof ReaderFragment);
		assertTrue(ShelfBook.shownText(plain.readerFragment.webView).contains("Chapter 1: Setting Out"));
	}

	/** A book whose NCX broke off keeps none of it, so the book downloaded again shows all its lessons. */
	@Test
	public void aBookWhoseNcxBrokeOffGetsAllItsLessonsWhenDownloadedAgain() throws Exception {
		ReaderFragment.instance = null;
		// The cut-off book's NCX stops before lesson two, so the first opening sees only part of
		// the navigation.
		store.startWithBookOnShelf("2001", "Lamps and Lessons", enhancedBook(true));
		ActivityController<EPUPReader> opened = open("2001");
		// Idles so that the first opening finishes parsing before the reader is destroyed.
		LocalStoreApp.idle();
		opened.pause().stop().destroy();

		// downloaded again whole: the downloader leaves the .epub in the ebooks folder
		Files.copy(enhancedBook(false).toPath(), new File(BookDownloader.EBOOK_DIR, "2001.epub").toPath());
		EPUPReader reader = open("2001").get();
		LocalStoreApp.waitUntil("the media browser", () -> shown(reader) instanceof EnhancedReaderFragment);
		View drawer = ((EnhancedReaderFragment) shown(reader)).leftDrawerFragment.getView();
		assertEquals("lesson one - light: lamps and wicks, oil; lesson two - water: rivers", headings(
				((ExpandableListView) drawer.findViewById(ReaderViewIds.enhancedbook_list)).getExpandableListAdapter()));
	}

	/** A tap on the book's cover on the shelf, then the reader the opening screen starts. */
	private static ActivityController<EPUPReader> open(String bookId) throws Exception {
		// Builds a new Bookshelf on every call, so the covers match the shelf as it is now stored.
		Bookshelf shelf = Robolectric.buildActivity(Bookshelf.class).setup().get();
		for (View cover : LocalStoreApp.covers(shelf)) {
			// Each tap's started intent is taken off the queue; the one whose app.bookid matches
			// is run through ReaderActivity, whose next started intent builds the EPUPReader, and
			// an AssertionError is thrown when no cover matches.
			cover.performClick();
			Intent tapped = shadowOf(shelf).getNextStartedActivity();
			if (bookId.equals(tapped.getStringExtra("app.bookid"))) {
				Intent reader = LocalStoreApp.nextStarted(Robolectric.buildActivity(ReaderActivity.class, tapped).setup().get());
				return Robolectric.buildActivity(EPUPReader.class, reader).setup();
			}
		}
		throw new AssertionError("no cover of " + bookId);
	}

	private static Fragment shown(EPUPReader reader) {
		// The fragment in the container is the screen the user sees, and it changes as the reader
		// replaces fragments.
		return reader.getSupportFragmentManager().findFragmentById(ReaderViewIds.container);
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** "group: child, child; group: …" by the nav points' headings. */
	private static String headings(ExpandableListAdapter toc) {
		// Joins each group's text with its children, for example groups A and B with children x, y
		// and z give "A: x, y; B: z"; the text comes from the objects' toString.
		StringBuilder all = new StringBuilder();
		for (int g = 0; g < toc.getGroupCount(); g++) {
			all.append(g > 0 ? "; " : "").append(toc.getGroup(g)).append(":");
			for (int c = 0; c < toc.getChildrenCount(g); c++) {
				all.append(c > 0 ? ", " : " ").append(toc.getChild(g, c));
			}
		}
		return all.toString();
	}

	private static View pageShowing(ViewPager pager, String caption) {
		// Searches only the pager's current children, so the page must already be laid out; an
		// AssertionError is thrown when no page has the caption.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (caption.equals(text(pager.getChildAt(i), ReaderViewIds.txt_description))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page with " + caption);
	}

	/**
	 * Two lessons: the first with two sections (the first holding three images and a quiz, the second an
	 * image), the second with one section and its image.
	 */
	private File enhancedBook(boolean cutOff) throws Exception {
		// Each variant gets its own file name, so both can exist in the same temporary folder.
		File book = tmp.newFile(cutOff ? "lamps-cut.epub" : "lamps.epub");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
					+ " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile"
					+ " full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
					+ " version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
					+ "<dc:title>Lamps and Lessons</dc:title><dc:identifier id=\"id\">lamps-1</dc:identifier></metadata>"
					+ "<manifest><item id=\"advancetoc\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
					+ "<item id=\"chapter1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"chapter2\" href=\"chapter2.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"quiz\" href=\"QnA_light.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine toc=\"advancetoc\"><itemref idref=\"chapter1\"/><itemref idref=\"chapter2\"/></spine></package>");
			// Lesson one holds section s1, with three IMG media and the GEN quiz, and section s2
			// with one image; lesson two holds s3 with one image.
			String ncx = "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\""
					+ " version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"lamps-1\"/></head>"
					+ "<docTitle><text>Lamps and Lessons</text></docTitle><navMap>"
					+ "<navPoint id=\"l1\" playOrder=\"1\"><navLabel><text>Lesson One - Light</text></navLabel>"
					+ "<content src=\"chapter1.xhtml\"/>"
					+ "<navPoint id=\"s1\" playOrder=\"2\"><navLabel><text>Lamps and wicks</text></navLabel>"
					+ "<content src=\"chapter1.xhtml#lamps\"/>"
					+ media("m1", "IMG", "images/lamp.png", "A brass lamp") + media("m2", "IMG", "images/wick.png", "A wick trimmed short")
					+ media("m3", "IMG", "images/flame.png", "A steady flame") + media("q1", "GEN", "QnA_light.xhtml", "Lamps quiz")
					+ "</navPoint><navPoint id=\"s2\" playOrder=\"3\"><navLabel><text>Oil</text></navLabel>"
					+ "<content src=\"chapter1.xhtml#oil\"/>" + media("m4", "IMG", "images/oil.png", "Lamp oil")
					+ "</navPoint></navPoint>"
					+ "<navPoint id=\"l2\" playOrder=\"4\"><navLabel><text>Lesson Two - Water</text></navLabel>"
					+ "<content src=\"chapter2.xhtml\"/>"
					+ "<navPoint id=\"s3\" playOrder=\"5\"><navLabel><text>Rivers</text></navLabel>"
					+ "<content src=\"chapter2.xhtml\"/>" + media("m5", "IMG", "images/river.png", "A river")
					+ "</navPoint></navPoint></navMap></ncx>";
			// cut off before the second lesson, as by a broken download
			put(zip, "OEBPS/toc.ncx", cutOff ? ncx.substring(0, ncx.indexOf("<navPoint id=\"l2\"")) : ncx);
			put(zip, "OEBPS/chapter1.xhtml", page("Light", "<h2 id=\"lamps\">Lamps</h2><p>Trim the wick.</p><h2 id=\"oil\">Oil</h2>"));
			put(zip, "OEBPS/chapter2.xhtml", page("Water", "<p>Rivers run to the sea.</p>"));
			put(zip, "OEBPS/QnA_light.xhtml", page("Quiz", "<p>Which wick burns longer?</p><a href=\"closegenericmedia://close\">Close</a>"));
			// Each PNG is 30 high and 10 wider than the one before it, starting at 40, so the
			// images can be told apart by width.
			int width = 40;
			for (String image : new String[] { "lamp", "wick", "flame", "oil", "river" }) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", png);
				zip.putNextEntry(new ZipEntry("OEBPS/images/" + image + ".png"));
				zip.write(png.toByteArray());
				width += 10;
			}
		}
		return book;
	}

	private static String media(String id, String type, String src, String desc) {
		// IMG points get image/png and every other type gets application/xhtml+xml; every media
		// point has order 1 and uses the lamp image as its thumbnail.
		return "<mediaPoint id=\"" + id + "\" type=\"" + type + "\" mediaType=\"" + (type.equals("IMG") ? "image/png"
				: "application/xhtml+xml") + "\" order=\"1\" title=\"" + desc + "\"><mediaPath src=\"" + src
				+ "\" thumbSrc=\"images/lamp.png\"/><desc>" + desc + "</desc></mediaPoint>";
	}

	private static String page(String title, String body) {
		// Wraps a title and a body into a minimal XHTML page.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
				+ title + "</title></head><body>" + body + "</body></html>";
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		// Writes one entry as UTF-8; the caller's try-with-resources closes the zip.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
