package com.zendanor.client.android.bsa.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;

import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.Entry;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.opf2.BookInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persistence contract for books, local copies, reading records, selections and metadata. Most int
 * results are row counts or ids from the backing store; the shown code does not fix which one each
 * method returns.
 * Several names do not describe what the implementation does; the comments of each group say it.
 */
public interface Store {

	/**
	 * Takes content-provider operations, so the store sits behind a content resolver. The int
	 * result is whatever the implementation reports for the batch.
	 */
	public int applyBatch(ArrayList<ContentProviderOperation> ops);

	// settings table: insertAnnotation inserts a key, removeTag updates it, deleteBookByName
	// deletes it, getBookTitle reads its value; insertMetadata inserts a whole map.
	public int insertMetadata(Map<String, String> metadata);

	public Map<String, String> loadAllMetadata();

	public Map<String, String> loadMetadata(String key);

	public int insertAnnotation(String key, String value);

	public int removeTag(String key, String value);

	public int deleteBookByName(String key);

	public String getBookTitle(String key);

	// catalogue (ebooks): countBooks resets the download state of the catalogue rows,
	// setBookDetails(85, ...) copies a book's fields into its catalogue row.
	public int insertBooks(List<Book> books);

	public List<Book> queryBooks(int index, int count, int sort, String searchString, String category);

	public int countCatalogMatches(int type, String searchString, String category);

	public int countCatalogEntries();

	public Book findBook(String bookId);

	public boolean hasBook(String id);

	public boolean containsBook(String id);

	public void setBookDetails(int searchType, int option, boolean isSequenceMappingMode, String userInfoId, Book book);

	public int countBooks();

	// both catalogue and shelf rows: download state, thumbnail (putSetting) and medium image
	// (clearSetting) file URIs.
	public int addMarker(String id, int status, int percent, String location);

	public void putSetting(String id, String uri);

	public void clearSetting(String id, String uri);

	// bookshelf: deleteLocalBooks inserts new books and updates the others, deleteLocalBook and
	// updateLocalBook update one, purgeLocalBook stores its key, deleteSelection deletes the
	// catalogue-only rows, deleteFromShelf one row.
	public int insertLocalBook(LocalBook book);

	public int deleteLocalBooks(List<LocalBook> books);

	public int deleteLocalBook(LocalBook book);

	public int updateLocalBook(LocalBook book);

	public int purgeLocalBook(LocalBook book);

	public int deleteSelection(int unused);

	public int deleteFromShelf(String id);

	public List<LocalBook> queryLocalBooks(int index, int count, int sort, String searchString, String category);

	public int countShelfMatches(int type, String searchString, String category);

	public int countBookshelfEntries();

	public int countLocalBooks();

	public List<LocalBook> listLocalBooks();

	public List<LocalBook> listAllLocalBooks();

	public LocalBook findLocalBook(String id);

	public LocalBook findLocalBookByName(String id);

	public String getBookPath(String id);

	// categories: countByName deletes them all.
	public int countByName(String name);

	public int insertEntries(List<Entry> categories);

	public List<Entry> listEntries(String parentId);

	// imageshelf: countMatches deletes a book's rows.
	public List<String> listBookIds(String bookId);

	public List<BookInfo2> queryMappings(String bookId, String chapterId);

	public long getLastModified(String bookId);

	public int countMatches(String bookId);

	// epubSelections. Inserts: deleteRecord, updateRecord, eraseRecord. Updates: saveRecord,
	// purgeRecord, touchRecord, insertTag (opfId), updatePdfNotes, updatePdfSelection. Deletes:
	// deleteBookById, countByBookId, purgeBookById, updateBookAttribute; eraseBookById marks a
	// PDF annotation deleted or deletes it.
	public int deleteRecord(ReadingRecord item);

	public int updateRecord(ReadingRecord item);

	public int eraseRecord(ReadingRecord item);

	public int saveRecord(ReadingRecord item);

	public int purgeRecord(ReadingRecord item);

	public int touchRecord(ReadingRecord item);

	public int insertTag(String bookId, String newOpfId, String oldOpfId);

	public int updatePdfNotes(ReadingRecord item, long selectionId);

	public int updatePdfSelection(ReadingRecord item, long tagId);

	public int deleteBookById(Integer selectionId);

	public int countByBookId(Integer selectionId);

	public int purgeBookById(Integer tagId);

	public int updateBookAttribute(Integer selectionId, String pdfSelectionId);

	public int eraseBookById(Integer tagId);

	public int insertRecords(List<ReadingRecord> items);

	public int updateRecords(List<ReadingRecord> items);

	public int upsertRecords(List<ReadingRecord> items);

	public int updateSelectionsByPdfId(List<ReadingRecord> items);

	public ContentProviderResult[] applyRecordOps(List<ReadingRecord> items);

	public ContentProviderResult[] applyRecordBatch(List<ReadingRecord> items);

	public ContentProviderResult[] applyRecordUpdates(List<ReadingRecord> items);

	public ReadingRecord findRecord(int selectionId);

	public ReadingRecord findRecordByKey(Integer selectionId);

	public ReadingRecord findRecordById(long tagId);

	public ReadingRecord findRecordByBook(String pdfSelectionId);

	public ReadingRecord findRecordByName(String bookId);

	public ReadingRecord upsertRecord(ReadingRecord item, int type);

	// a book's records: queryRecords one type (live ones only), ByName all, ByStatus bookmarks,
	// ByTag all but bookmarks, ByFormat bookmarks and ByAuthor notes with their PDF ids; of one
	// opfId: ByBook bookmarks, ByPair the others.
	public List<ReadingRecord> queryRecords(String bookId, int type);

	public List<ReadingRecord> queryRecordsByName(String bookId);

	public List<ReadingRecord> queryRecordsByStatus(String bookId);

	public List<ReadingRecord> queryRecordsByTag(String bookId);

	public List<ReadingRecord> queryRecordsByAuthor(String bookId);

	public List<ReadingRecord> queryRecordsByFormat(String bookId);

	public List<ReadingRecord> queryRecordsByBook(String bookId, String opfId);

	public List<ReadingRecord> queryRecordsByPair(String bookId, String opfId);
}
