/*
 * Builds a four-page fixed-layout EPUB, puts it on the shelf of an offline app start, opens it
 * from the bookshelf, and drives EPUB3Reader by hand. The test fires each web view's
 * onPageFinished itself and moves the main looper's clock ahead by the delays the reader waits
 * for. After each step it checks the page each view shows, the curl index, the narration
 * highlights, the contents rows and an off-screen thumbnail. The landscape qualifier gives the
 * two-page spreads the test expects.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.activity.LocalStoreApp;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.epub3.CustomEpub3WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A fixed-layout EPUB3 on the shelf opens in spreads with page curl, a thumbnail contents and
 * read-aloud of its media overlay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Epub3ReaderTest {

	@Rule
	public LocalStoreApp store = new LocalStoreApp();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Kept so that the After method destroys the reader even when an assertion fails partway; it
	 * stays null if the test stops before building the reader.
	 */
	private ActivityController<EPUB3Reader> controller;

	@After
	public void closeTheReader() {
		if (controller != null) {
			controller.destroy();
		}
	}

	@Test
	public void aPrePaginatedBookOpensInSpreadsTurnsListsItsPagesAndReadsAloud() throws Exception {
		// Clears the reader session, removes the network and copies the book in as id 1007 before
		// the launcher start.
		store.startWithBookOnShelf("1007", "Four Pages", fixedLayoutBook());
		Intent opened = LocalStoreApp.openFromTheShelf();
		assertEquals(EPUB3Reader.class.getName(), opened.getComponent().getClassName());
		controller = Robolectric.buildActivity(EPUB3Reader.class, opened).setup();
		EPUB3Reader reader = controller.get();

		// The first page is loaded to measure; its script reports the page fitted to the screen.
		assertTrue(shown(reader.rightWebView).contains("Page one"));
		// The shadow web view never ends a load by itself, so the test calls onPageFinished; 300
		// ms then lets the reader's delayed script run.
		shadowOf(reader.rightWebView).getWebViewClient().onPageFinished(reader.rightWebView, "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("registerSwipeListener()", shadowOf(reader.rightWebView).getLastEvaluatedJavascript());
		// The viewport size is set directly, as the measuring script would report it, and 500 ms
		// lets the reader lay out the first spread.
		reader.setViewportSize(200, 260);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// The first spread is the first page alone, on the right; shown once it has loaded.
		pageLoaded(reader.rightWebView);
		assertEquals(View.VISIBLE, reader.bookLayout.getVisibility());
		// INVISIBLE, not GONE, keeps the left view's space, so the single page stays on the right
		// half.
		assertEquals(View.INVISIBLE, reader.leftWebView.getVisibility());
		assertEquals(View.GONE, reader.progressLayout.getVisibility());

		// Next: the curl turns, the next spread shows pages 2 and 3 side by side.
		reader.findViewById(ReaderViewIds.epub3_reader_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// Index 0 was page 1 alone, so index 1 is the spread of pages 2 and 3.
		assertEquals(1, reader.curlView.getCurrentIndex());
		assertTrue(shown(reader.leftWebView).contains("Page two"));
		assertTrue(shown(reader.rightWebView).contains("Page three"));

		// Read-aloud: page 2's narration starts once the spread is shown, its fragments highlighted in turn.
		File audio = new File(EpubManager.getInstance().getBookPath(), "p2.mp3");
		// Robolectric's media player needs registered info for each data source; the 2000 ms
		// length matches the two one-second clips in p2.smil.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Narration starts only after both views of the spread report loaded, and w1 is
		// highlighted at once.
		pageLoaded(reader.leftWebView);
		pageLoaded(reader.rightWebView);
		assertEquals("highlight('w1')", shadowOf(reader.leftWebView).getLastEvaluatedJavascript());
		// After 1100 ms playback is past par1's 1 s clipEnd, so the highlight moves on to w2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("highlight('w2')", shadowOf(reader.leftWebView).getLastEvaluatedJavascript());

		// The contents list the spreads by page numbers; a tap shows the last page.
		ListView toc = (ListView) reader.findViewById(ReaderViewIds.toc_list);
		// Four pages make three spreads: page 1 alone, pages 2 and 3, then page 4 alone.
		assertEquals(3, toc.getAdapter().getCount());
		View row = toc.getAdapter().getView(1, null, toc);
		assertEquals("2", ((TextView) row.findViewById(ReaderViewIds.toc_left_text)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(ReaderViewIds.toc_right_text)).getText().toString());
		// Position 2 is the last spread, so page 4 shows on the right and the curl moves to index
		// 2.
		toc.performItemClick(row, 2, 2);
		assertTrue(shown(reader.rightWebView).contains("Page four"));
		assertEquals(2, reader.curlView.getCurrentIndex());

		// Page images for the curl and the contents: the preloader renders the first page off screen.
		LocalStoreApp.waitUntil("a page rendered off screen",
				() -> shadowOf(reader.screenshotWebView).getLastLoadDataWithBaseURL() != null);
		assertTrue(shown(reader.screenshotWebView).contains("Page one"));
		pageLoaded(reader.screenshotWebView);
		// thumbnailPaths is keyed by the manifest item id, and the image file exists once the
		// off-screen load has finished.
		assertTrue(new File(reader.thumbnailPaths.get("p1")).isFile());
	}

	/** What a web view shows, decrypted from the book. */
	private static String shown(CustomEpub3WebView view) {
		// Runs the queued main-thread work first, so the load the reader posted reaches the shadow
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** The web view's load finishing, then its setup scripts (300 + 500 ms). */
	private static void pageLoaded(CustomEpub3WebView view) {
		shadowOf(view).getWebViewClient().onPageFinished(view, "");
		// 800 ms covers both delayed steps after the load, the 300 ms one and then the 500 ms one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	/** Four fixed-layout pages; page 2 has a media overlay of two fragments in a tiny audio file. */
	private File fixedLayoutBook() throws Exception {
		File file = tmp.newFile("four-pages.epub");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// mimetype is the first entry, which is where EPUB readers look for the container
			// type.
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
					+ "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
					+ "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			StringBuilder manifest = new StringBuilder();
			StringBuilder spine = new StringBuilder();
			String[] words = { "one", "two", "three", "four" };
			// Each page declares a 600 by 800 viewport and has the paragraphs w1 and w2 that the
			// overlay points at; only page 2 names the overlay s2.
			for (int i = 1; i <= 4; i++) {
				manifest.append("<item id=\"p" + i + "\" href=\"p" + i + ".xhtml\" media-type=\"application/xhtml+xml\""
						+ (i == 2 ? " media-overlay=\"s2\"" : "") + "/>");
				spine.append("<itemref idref=\"p" + i + "\"/>");
				put(zip, "OEBPS/p" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html "
						+ "xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta name=\"viewport\" content=\"width=600, "
						+ "height=800\"/><title>Page " + i + "</title></head><body><p id=\"w1\">Page " + words[i - 1]
						+ "</p><p id=\"w2\">The end.</p></body></html>");
			}
			// pre-paginated makes the book fixed layout, and the spine orders p1 to p4 as the
			// spreads expect.
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
					+ "version=\"3.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
					+ "<dc:identifier id=\"id\">four-pages</dc:identifier><dc:title>Four Pages</dc:title>"
					+ "<dc:language>en</dc:language><meta property=\"dcterms:modified\">2024-01-01T00:00:00Z</meta>"
					+ "<meta property=\"rendition:layout\">pre-paginated</meta></metadata><manifest>"
					+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
					+ "<item id=\"s2\" href=\"p2.smil\" media-type=\"application/smil+xml\"/>"
					+ "<item id=\"a2\" href=\"p2.mp3\" media-type=\"audio/mpeg\"/></manifest><spine toc=\"ncx\">" + spine
					+ "</spine></package>");
			// The NCX has one entry while the reader lists three rows, so the contents rows follow
			// the spreads, not the NCX.
			put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
					+ "version=\"2005-1\"><head/><docTitle><text>Four Pages</text></docTitle><navMap><navPoint id=\"n1\" "
					+ "playOrder=\"1\"><navLabel><text>Cover</text></navLabel><content src=\"p1.xhtml\"/></navPoint>"
					+ "</navMap></ncx>");
			// par1 plays 0 to 1 s for w1 and par2 plays 1 to 2 s for w2, which sets the highlight
			// timing checked above.
			put(zip, "OEBPS/p2.smil", "<?xml version=\"1.0\"?><smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\">"
					+ "<body><seq><par id=\"par1\"><text src=\"p2.xhtml#w1\"/><audio src=\"p2.mp3\" clipBegin=\"0s\" "
					+ "clipEnd=\"1s\"/></par><par id=\"par2\"><text src=\"p2.xhtml#w2\"/><audio src=\"p2.mp3\" "
					+ "clipBegin=\"1s\" clipEnd=\"2s\"/></par></seq></body></smil>");
			put(zip, "OEBPS/p2.mp3", "ID3");
		}
		return file;
	}

	private static void put(ZipOutputStream zip, String name, String content) throws Exception {
		// Each call writes one complete entry, text in UTF-8, and closes it before the next entry
		// starts.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}
}
