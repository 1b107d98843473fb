/*
 * Builds an unpacked EPUB 2 book in a temporary folder and loads it with EpubLoader. The book has
 * a container.xml pointing at the OPF, an OPF with metadata, manifest, spine and NCX reference, an
 * NCX and two chapter files. One test checks the parsed title, spine order and table of contents.
 * Two others break the book, one by deleting the NCX and one by cutting off the OPF, and expect
 * EpubException.
 */
package com.zendanor.epub.loader;

import static org.junit.Assert.assertEquals;

import com.zendanor.epub.opf2.Book;
import com.zendanor.epub.opf2.ManifestItem;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.epub.opf2.TocEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpubLoaderTest {

	/**
	 * Gives each test a fresh folder, removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void write(File root, String path, String text) throws Exception {
		// Creates missing parent folders first, so paths such as META-INF/container.xml can be
		// written into an empty root. Text is written as UTF-8 bytes.
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** An extracted book as the reader opens it: container.xml, OPF, NCX and two chapters. */
	private File writeBook() throws Exception {
		// The folder name matches the "book1" passed to loadBook in every test.
		File root = folder.newFolder("book1");
		// The rootfile's full-path, OEBPS/content.opf, is the only pointer to the package
		// document.
		write(root, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
				+ " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
				+ "</rootfiles></container>");
		// The manifest lists c2 before c1 while the spine lists c1 then c2, so a correct chapter
		// order must come from the spine. The escaped &amp; in the title must come back as a plain
		// &.
		write(root, "OEBPS/content.opf", "<?xml version=\"1.0\"?>"
				+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"uid\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
				+ "<dc:title>Rivers &amp; Hills</dc:title><dc:creator>A. Writer</dc:creator>"
				+ "<dc:identifier id=\"uid\">book-1</dc:identifier></metadata>"
				+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
				+ "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
		// The second navPoint's src carries a #start fragment, which the TOC test expects to see
		// unchanged in the entry's href.
		write(root, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?>"
				+ "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
				+ "<head><meta name=\"dtb:uid\" content=\"book-1\"/></head>"
				+ "<docTitle><text>Rivers &amp; Hills</text></docTitle><navMap>"
				+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel>"
				+ "<content src=\"ch1.xhtml\"/></navPoint>"
				+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter Two</text></navLabel>"
				+ "<content src=\"ch2.xhtml#start\"/></navPoint></navMap></ncx>");
		write(root, "OEBPS/ch1.xhtml", "<html><body><p>One</p></body></html>");
		write(root, "OEBPS/ch2.xhtml", "<html><body><p>Two</p></body></html>");
		return root;
	}

	@Test
	public void loadsTitleSpineOrderAndTableOfContents() throws Exception {
		File root = writeBook();
		Book book = new EpubLoader(root.getAbsolutePath()).loadBook(root.getAbsolutePath(), "book1");

		assertEquals("Rivers & Hills", book.getOpf().getMetadata().getAttributes().get("Title"));

		List<String> chapterFiles = new ArrayList<String>();
		// Resolves each spine idref to its manifest href, for example c1 to ch1.xhtml, giving the
		// chapter files in reading order.
		for (SpineItemRef chapter : book.getSpine().getItems()) {
			for (ManifestItem item : book.getOpf().getManifest().getItems()) {
				if (item.getId().equals(chapter.getIdref())) {
					chapterFiles.add(item.getHref());
				}
			}
		}
		assertEquals("[ch1.xhtml, ch2.xhtml]", chapterFiles.toString());
		assertEquals(2, book.getExtraItems().size());

		List<String> toc = new ArrayList<String>();
		for (TocEntry entry : book.getToc().getEntries()) {
			toc.add(entry.getTitle() + "=" + entry.getHref());
		}
		// Entries keep navMap order, and each href keeps any fragment.
		assertEquals("[Chapter One=ch1.xhtml, Chapter Two=ch2.xhtml#start]", toc.toString());
	}

	@Test(expected = EpubException.class)
	public void aBookWithoutItsNcxFileIsRefused() throws Exception {
		File root = writeBook();
		// The OPF still names the NCX in its spine's toc attribute, but the file itself is gone.
		new File(root, "OEBPS/toc.ncx").delete();
		new EpubLoader(root.getAbsolutePath()).loadBook(root.getAbsolutePath(), "book1");
	}

	/** A book whose package document is cut off mid-tag is refused as a broken book. */
	@Test(expected = EpubException.class)
	public void aBookWhoseOpfIsNotWellFormedIsRefused() throws Exception {
		File root = writeBook();
		// The document ends inside an attribute, so it is not well-formed XML.
		write(root, "OEBPS/content.opf", "<?xml version=\"1.0\"?>"
				+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><manifest><item id=");
		new EpubLoader(root.getAbsolutePath()).loadBook(root.getAbsolutePath(), "book1");
	}
}
