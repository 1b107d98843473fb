/*
 * Runs the app's Store, taken from StoreManager, against the content provider under Robolectric.
 * Each test writes rows through the store and reads them back. The tests cover catalogue books,
 * shelf books, how a shelf row's state shows on the catalogue row and back again, and reading
 * records such as highlights and bookmarks. Small helpers build the model objects with fixed
 * values. Robolectric gives each test a fresh application, so rows do not carry over from one test
 * to the next.
 */
package com.zendanor.client.android.bsa.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.client.android.bsa.provider.EbooksContract;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer as the app uses it: StoreManager's store over BSAProvider, registered by the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private Application app;
	private Store store;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		store = StoreManager.getInstance(app).getStore();
	}

	/**
	 * A catalogue book whose sort title equals its name, with one category written as a JSON
	 * array.
	 */
	private static Book book(String id, String name, String category) {
		Book book = new Book();
		book.setBookId(id);
		book.setBookName(name);
		book.setSortTitleName(name);
		book.setCategories("[\"" + category + "\"]");
		book.setFormat(7);
		return book;
	}

	/**
	 * The status is stored as the page count, and the current page follows from it: 100 for status
	 * 2 and 40 for any other status.
	 */
	private static LocalBook shelfBook(String id, String name, int status) {
		LocalBook book = new LocalBook();
		book.setBookId(id);
		book.setBookName(name);
		book.setCategories("[\"fiction\"]");
		book.setPageCount(status);
		book.setCurrentPage(status == 2 ? 100 : 40);
		return book;
	}

	/**
	 * Each argument goes into the setter shown. Later queries find the record again by the book id
	 * and type given here.
	 */
	private static ReadingRecord record(String bookId, int type, int serverId, String opfId) {
		ReadingRecord rec = new ReadingRecord();
		rec.setAuthor(bookId);
		rec.setTimeSpent(type);
		rec.setLastPage(serverId);
		rec.setChecksum(opfId);
		rec.setPageTotal(1);
		rec.setFileName("0.5");
		rec.setTitle("Page 3");
		return rec;
	}

	private static String names(List<? extends Book> books) {
		StringBuilder buff = new StringBuilder();
		for (Book book : books) {
			buff.append(buff.length() > 0 ? "," : "").append(book.getBookName());
		}
		return buff.toString();
	}

	@Test
	public void catalogueBooksArePagedFilteredSortedUpdatedAndDeleted() {
		Book first = book("11", "Alpha", "fiction");
		first.addAdditionalInfo("Authors", "A. Writer");
		store.insertBooks(Arrays.asList(first, book("12", "Beta", "fiction"), book("13", "Gamma", "poetry"),
				book("14", "Delta", "fiction")));
		assertEquals(4, store.countCatalogEntries());

		// category filter, name descending (8), second page of two
		assertEquals("Delta,Beta", names(store.queryBooks(0, 2, 8, null, "fiction")));
		// An offset of 2 with a page size of 2 skips Delta and Beta, which leaves Alpha as the
		// last of the three fiction books.
		assertEquals("Alpha", names(store.queryBooks(2, 2, 8, null, "fiction")));
		assertEquals(3, store.countCatalogMatches(8, null, "fiction"));
		// search (3) looks into the extras too
		assertEquals("Alpha", names(store.queryBooks(0, 10, 3, "Writer", null)));
		// The extra info added before the insert is read back as a map.
		assertEquals("A. Writer", store.findBook("11").getAdditionalInfo().get("Authors"));

		// a second sync of a known book updates its product URL only
		Book again = book("11", "Renamed", "fiction");
		// The catalogue row for id 11 already exists, so the new name is dropped and only the
		// product URL changes.
		again.setProductUrl("http://localhost/p/11");
		store.insertBooks(Arrays.asList(again));
		assertEquals("Alpha", store.findBook("11").getBookName());
		assertEquals("http://localhost/p/11", store.findBook("11").getProductUrl());
		store.setBookDetails(85, 0, false, "12", book("12", "Beta 2", "fiction"));
		assertEquals("Beta 2", store.findBook("12").getBookName());

		// A delete made straight through the content resolver is seen by the store, because both
		// go through the same provider.
		app.getContentResolver().delete(EbooksContract.CONTENT_URI, "_id = ?", new String[] { "13" });
		assertNull(store.findBook("13"));
		assertEquals(3, store.countCatalogEntries());
	}

	@Test
	public void shelfBooksArePagedFilteredSortedUpdatedAndDeleted() {
		LocalBook owned = shelfBook("21_1", "Zeta", 2);
		owned.setMetadataJson("book-key");
		owned.setCachePath("2024-01-02");
		owned.setWordCount(12);
		store.insertLocalBook(owned);
		// After this call the test expects four shelf entries, three of which are counted as local
		// books.
		store.deleteLocalBooks(Arrays.asList(shelfBook("22_1", "Eta", 2), shelfBook("23", "Theta", 7),
				shelfBook("24_1", "Iota", 3)));
		assertEquals(4, store.countBookshelfEntries());
		assertEquals(3, store.countLocalBooks());

		// downloaded books (filter 2), name ascending (5), one per page
		assertEquals("Eta", names(store.queryLocalBooks(0, 1, 5, null, "two")));
		// Offset 1 with a page size of 1 gives the second of the two status-2 books in name order.
		assertEquals("Zeta", names(store.queryLocalBooks(1, 1, 5, null, "two")));
		assertEquals(2, store.countShelfMatches(5, null, "two"));
		// Iota is the only book built with status 3.
		assertEquals("Iota", names(store.listLocalBooks()));

		// key, download date and last page survive a read and an update
		LocalBook read = store.findLocalBook("21_1");
		assertEquals("book-key", read.getMetadataJson());
		read.setMetadataJson("new-key");
		store.purgeLocalBook(read);
		read.setBookName("Zeta 2");
		store.updateLocalBook(read);
		store.deleteLocalBook(store.findLocalBook("21_1"));
		read = store.findLocalBook("21_1");
		assertEquals("Zeta 2", read.getBookName());
		assertEquals("new-key", read.getMetadataJson());
		assertEquals("2024-01-02", read.getCachePath());
		assertEquals(12, read.getWordCount());

		// logout drops the catalogue-only row, removing a book drops it and its annotations
		store.deleteRecord(record("22_1", 3, 0, "c1"));
		assertEquals(1, store.deleteSelection(0));
		// A single row is removed, and with it the records made for 22_1.
		assertEquals(1, store.deleteFromShelf("22_1"));
		assertNull(store.findLocalBook("22_1"));
		assertEquals(0, store.queryRecordsByName("22_1").size());
	}

	@Test
	public void downloadStateFollowsFromShelfToCatalogueAndCoverBack() {
		store.insertBooks(Arrays.asList(book("31", "Kappa", "fiction")));
		// The shelf row's status and current page show on the catalogue row, here 3 and 40.
		store.insertLocalBook(shelfBook("31", "Kappa", 3));
		assertEquals(3, store.findBook("31").getPageCount());
		assertEquals(40, store.findBook("31").getCurrentPage());

		LocalBook shelf = store.findLocalBook("31");
		shelf.setPageCount(2);
		shelf.setCurrentPage(100);
		// The values set on the shelf row, 2 and 100, reach the catalogue row.
		store.deleteLocalBook(shelf);
		assertEquals(2, store.findBook("31").getPageCount());
		assertEquals(100, store.findBook("31").getCurrentPage());

		store.insertLocalBook(shelfBook("32", "Lambda", 2));
		Book withCover = book("32", "Lambda", "fiction");
		withCover.setThumbUri("file:///covers/32.png");
		store.insertBooks(Arrays.asList(withCover));
		// The cover given to a catalogue book is copied to the shelf row with the same id.
		assertEquals("file:///covers/32.png", store.findLocalBook("32").getThumbUri());

		// The marker's value becomes the page count on both the catalogue row and the shelf row.
		store.addMarker("31", 7, 0, null);
		assertEquals(7, store.findBook("31").getPageCount());
		assertEquals(7, store.findLocalBook("31").getPageCount());
		// logout: catalogue-only shelf rows go, then the catalogue's download state is reset
		assertEquals(2, store.deleteSelection(0));
		assertEquals(2, store.countBooks());
		assertEquals(0, store.findBook("31").getPageCount());
	}

	@Test
	public void epubSelectionsAreInsertedQueriedUpdatedAndDeleted() {
		store.deleteRecord(record("41", 1, 0, "c1"));
		store.deleteRecord(record("41", 3, 0, "c1"));
		store.deleteRecord(record("41", 3, 0, "c2"));
		store.deleteRecord(record("42", 2, 0, "c1"));
		// Book 41 has two records of type 3, one with c1 and one with c2.
		assertEquals(2, store.queryRecords("41", 3).size());
		assertEquals(1, store.queryRecordsByBook("41", "c1").size());
		assertEquals(1, store.queryRecordsByPair("41", "c1").size());

		ReadingRecord highlight = store.queryRecords("41", 1).get(0);
		highlight.setNote("yellow");
		store.saveRecord(highlight);
		// The start page serves as the record's key, and the note saved through saveRecord is read
		// back by that key.
		assertEquals("yellow", store.findRecordByKey(highlight.getStartPage()).getNote());
		// Adds a record for c9 that the query below then finds.
		store.insertTag("41", "c9", "c2");
		assertEquals(1, store.queryRecordsByBook("41", "c9").size());

		// a bookmark without PDF id (as the old bookmarks are migrated) keeps one identity
		ReadingRecord bookmark = store.queryRecordsByFormat("41").get(0);
		// Looking the bookmark up again by its start page gives the same content URI, and updating
		// with that URI changes exactly one row.
		assertEquals(bookmark.getContentUri(), store.findRecord(bookmark.getStartPage()).getContentUri());
		assertEquals(1, store.updateBookAttribute(bookmark.getStartPage(), bookmark.getContentUri()));
		assertEquals(1, store.countByBookId(highlight.getStartPage()));
		assertEquals(1, store.queryRecordsByName("41").size());
	}

	@Test
	public void bookmarkMarkedDeletedStaysForTheSyncAndLeavesTheReader() {
		store.deleteRecord(record("51", 3, 77, "c1"));
		// the reader: getBookmarkByServerId, then updateBookmark on a synced bookmark
		ReadingRecord rec = store.findRecordByKey(store.queryRecords("51", 3).get(0).getStartPage());
		// Clearing the bookmark flag and the page total, then saving with touchRecord, updates one
		// row.
		rec.setBookmarked(false);
		rec.setPageTotal(0);
		assertEquals(1, store.touchRecord(rec));

		// The bookmark no longer appears among book 51's type-3 records, but the status query
		// still returns it with page total 0 and server id 77.
		assertEquals(0, store.queryRecords("51", 3).size());
		ReadingRecord pending = store.queryRecordsByStatus("51").get(0);
		assertEquals(0, pending.getPageTotal().intValue());
		assertEquals(77, pending.getLastPage().intValue());
	}
}
