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
 */
public interface Store {
	public int insertNote(int arg0, String arg1, String arg2);

	public int updateSelectionNote(int arg0, String arg1, String arg2);

	public int insertLocalBook(LocalBook arg0);

	public int saveLocalBook(LocalBook arg0);

	public int saveRecord(ReadingRecord arg0);

	public int updateRecord(ReadingRecord arg0);

	public int deleteByName(String arg0);

	public int deleteBook(Integer arg0);

	public int updateById(Integer arg0, String arg1);

	public int deleteById(Integer arg0);

	public int deleteSelection(int arg0);

	public int deleteRecord(ReadingRecord arg0);

	public int getCountByBookId(Integer arg0);

	public int getCountByName(String arg0);

	public int insertMetadata(Map<String, String> arg0);

	public int addBookmark(String arg0, int arg1, int arg2, String arg3);

	public int removeAttributes(String arg0, String arg1);

	public Map<String, String> getMetadata(String arg0);

	/**
	 * Takes content-provider operations, so the store sits behind a content resolver. The int
	 * result is whatever the implementation reports for the batch.
	 */
	public int applyBatch(ArrayList<ContentProviderOperation> arg0);

	public int insertSelections(List<Entry> arg0);

	public ReadingRecord getRecordById(long arg0);

	public ReadingRecord refreshRecord(ReadingRecord arg0, int arg1);

	public long renameCurrentPage(String arg0);

	public Book getBook(String arg0);

	public List<Book> getAllBooks(int arg0, int arg1, int arg2, String arg3,
			String arg4);

	public ReadingRecord getRecord(int arg0);

	public ReadingRecord getRecordByBookId(Integer arg0);

	public List<LocalBook> getAllLocalBooks();

	public List<LocalBook> getLocalBooks();

	public List<LocalBook> getAllLocalBooks(int arg0, int arg1, int arg2,
			String arg3, String arg4);

	public int updateLocalBook(LocalBook arg0);

	public int deleteLocalBook(LocalBook arg0);

	public int getCountLocalBooks();

	public int getCountValues();

	public int deleteBooks(List<LocalBook> arg0);

	public List<Entry> getSelections(String arg0);

	public int updateCurrentPage(ReadingRecord arg0, long arg1);

	public int updateRecordPosition(ReadingRecord arg0, long arg1);

	public List<ReadingRecord> getRecordsByStatus(String arg0);

	public List<ReadingRecord> getRecordsByFormat(String arg0);

	public List<ReadingRecord> getRecordsByAuthor(String arg0);

	public List<ReadingRecord> getRecordsByName(String arg0);

	public List<ReadingRecord> getRecordsByTitle(String arg0);

	public List<ReadingRecord> getRecords(String arg0, int arg1);

	public List<ReadingRecord> findRecords(String arg0, String arg1);

	public List<ReadingRecord> searchRecords(String arg0, String arg1);

	public int eraseByBookId(Integer arg0);

	public Map<String, String> getBookProperties();

	public String getFilePath(String arg0);

	public String getProperty(String arg0);

	public List<String> getValues(String arg0);

	public List<BookInfo2> getMappings(String arg0, String arg1);

	public LocalBook getByName(String arg0);

	public LocalBook getBookLocation(String arg0);

	public int eraseByName(String arg0);

	public int eraseRecord(ReadingRecord arg0);

	public int insertRecord(ReadingRecord arg0);

	public ReadingRecord getByBookId(String arg0);

	public ReadingRecord getRecordByName(String arg0);

	public int getCountUnread();

	public void updateSortOrder(String arg0, String arg1);

	public void updateProperty(String arg0, String arg1);

	public int dropRecord(ReadingRecord arg0);

	public int addReadingRecords(List<ReadingRecord> arg0);

	public int updateReadingRecords(List<ReadingRecord> arg0);

	public int deleteReadingRecords(List<ReadingRecord> arg0);

	/**
	 * These three batch methods return the raw provider results, one per operation in list order,
	 * unlike the int-returning list methods above.
	 */
	public ContentProviderResult[] batchInsert(List<ReadingRecord> arg0);

	public void setBooksDefaultProperties(int arg0, int arg1, boolean arg2,
			String arg3, Book arg4);

	public ContentProviderResult[] batchUpdate(List<ReadingRecord> arg0);

	public ContentProviderResult[] batchDelete(List<ReadingRecord> arg0);

	public int refillStore(List<ReadingRecord> arg0);

	public int getSortOrder();

	/**
	 * eraseBook, bookExists and hasRecords all key on the string book id, while deleteBook and
	 * eraseByBookId take an Integer id.
	 */
	public int eraseBook(String bookId);

	public boolean bookExists(String bookId);

	public boolean hasRecords(String arg0);
	
	public int insertTag(String bookId, String libProps, String jsonObj);

	int insertAnnotation(String bookId, String jsonObj);

	/**
	 * setBooks, insertTag and insertAnnotation pass JSON as plain strings; parsing is left to the
	 * implementation.
	 */
	int setBooks(List<Book> books);
}
