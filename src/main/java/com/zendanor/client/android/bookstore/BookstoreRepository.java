/*
 * Declares the bookstore data layer: stored settings and encrypted values, login, registration and
 * device state, the catalogue and the local bookshelf, book and image downloads, and the storage
 * and syncing of reading records such as bookmarks, highlights and notes, with separate PDF
 * methods. login, logout, register, deregisterDevice, syncCatalogue and the book-level sync
 * methods declare BookstoreException, so callers must handle their failures.
 */
package com.zendanor.client.android.bookstore;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;

import com.zendanor.client.android.bookstore.callback.StoreCallback;
import com.zendanor.client.android.bookstore.response.image.BookDownloader;
import com.zendanor.client.android.bookstore.response.image.ImageDownloadRequest;
import com.zendanor.client.android.bsa.data.model.Book;
import com.zendanor.client.android.bsa.data.model.Entry;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.opf2.BookInfo2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public interface BookstoreRepository {

    Context getContext();

    /**
     * Opens a stream over a file path; I/O failures reach the caller as IOException, and the
     * caller must close the stream.
     */
    InputStream openStream(String filepath) throws IOException;

    void addToImageDownloadBasket(ImageDownloadRequest request);

    void openUrlInBrowser(String url);

    /**
     * Two lookups by key: one for encrypted values and one for plain stored values; getSettings
     * returns the stored settings as a map.
     */
    String readEncryptedValue(String key);

    String getStoredValue(String key);

    Map<String, String> getSettings();

    /**
     * Update and insert both take an integer id together with the key and value.
     */
    int updateStoredValue(int id, String key, String value);

    int insertStoredValue(int id, String key, String value);

    void removeBook(String book, String books, boolean updated);

    void removeSettings();

    void logout() throws BookstoreException;

    boolean isLoggedIn();

    boolean isConfigOutdated(String isbn);

    boolean isBuyEnabled();

    /**
     * Account and device calls; failures are reported as BookstoreException, not through return
     * values.
     */
    void login(String username, String password) throws BookstoreException;

    void register(String userId, String deviceId)
            throws BookstoreException;

    List<LocalBook> getBookshelf();

    /**
     * The catalogue sync reports through the given StoreCallback.
     */
    void syncCatalogue(StoreCallback onSync) throws BookstoreException;

    Book getCatalogEntry(String bookId);

    /**
     * Paged catalogue query: page and limit select the slice, order the sort, and category and
     * search filter it; getBooksByFilter has the same shape for local books.
     */
    List<Book> getBooksPage(int page, int limit, int order, String category,
                            String search);

    void startBookDownload(Book book);

    LocalBook getBookById(String bookId);

    List<Entry> getCategories(String uid);

    List<LocalBook> getBooksByFilter(int page, int limit, int order,
                                     String categoryid, String search);

    /**
     * Bookmark, highlight and note records are handled as ReadingRecord objects; the methods
     * taking a single record or id mostly return an int.
     */
    List<BookInfo2> getHighlightsRange(String bookId, String location);

    int deleteAnnotation(ReadingRecord bookMarkJson);

    int insertBookmark(ReadingRecord record);

    int addReadingRecord(ReadingRecord record);

    ConcurrentLinkedQueue<String> getPendingUrls();

    List<ReadingRecord> getHighlights(String bookId);

    List<ReadingRecord> getNotesForBook(String bookId);

    int getCatalogCount();

    int getFilteredTotal(int type, String searchString, String category);

    int getFilteredItemCount(int type, String searchString, String category);

    long getLocalTimeStamp(String bookId);

    int getNoteCount();

    int getOfflineCount();

    /**
     * Takes a list of Android ContentProviderOperation objects to run as one batch.
     */
    int applyBatch(ArrayList<ContentProviderOperation> operations);

    List<ReadingRecord> getPdfBookmarks(String eisbn);

    int markDeleted(ReadingRecord annotation);

    int eraseBookmarkById(Integer offLineID);

    long getRemoteTimeStamp(String eisbn);

    ReadingRecord getBookmarkByServerId(Integer serverId);

    int updateBookmark(ReadingRecord record);

    List<ReadingRecord> getBookmarksInRange(String bookId, String filterQuery);

    int removeBookmarkById(Integer bookmarkId);

    int updateAnnotationTime(ReadingRecord entry, long updateTime);

    List<ReadingRecord> getOnlineBookmarks(String bookId);

    /**
     * The sync switch uses boxed Boolean in both directions, so null can be passed or returned.
     */
    void setSyncEnabled(Boolean sync);

    void startBackgroundSync(LocalBook book);

    void startBackgroundPdfSync(LocalBook book);

    /**
     * Range and lookup queries for records, by filter string, server id or offline id.
     */
    List<ReadingRecord> getHighlightsInRange(String filter, String dateDesc);

    ReadingRecord getBookmarkByOfflineId(String string);

    int insertBookRecord(String book,String date,String key);

    /**
     * Batch methods return the ContentProviderResult array of the batch they ran.
     */
    ContentProviderResult[] batchUpdateBookmarks(List<ReadingRecord> list);

    int removeAnnotation(ReadingRecord bookMark);

    int markAllDeleted(List<ReadingRecord> bookMark);

    void updateLastAccessDate(LocalBook book);

    /**
     * Deregistration reports success as a boolean and failure as BookstoreException.
     */
    boolean deregisterDevice() throws BookstoreException;

    void resetDeviceState();

    int deleteBookmark(ReadingRecord mark);

    int setBookmarkValue(Integer id, String newValue);

    int updateBookmarkTime(ReadingRecord mark, long newTime);

    int updateBookmarks(List<ReadingRecord> records);

    Boolean isSyncEnabled();

    /**
     * Per-book sync of bookmarks and highlights in online and offline directions; the online
     * highlight sync also returns a list of records.
     */
    void syncOfflineBookmarks(LocalBook book) throws BookstoreException;

    void syncOnlineBookmarks(LocalBook book) throws BookstoreException;

    void syncOfflineHighlights(LocalBook book) throws BookstoreException;

    List<ReadingRecord> syncOnlineHighlights(LocalBook book) throws BookstoreException;

    ContentProviderResult[] bulkInsert(List<ReadingRecord> list);

    List<ReadingRecord> getAnnotations(String book, int start);

    ReadingRecord getAnnotation(int start);

    ReadingRecord getAnnotationByKey(String key);

    ReadingRecord updateAnnotationStatus(ReadingRecord entry, int status);

    int deleteAnnotations(List<ReadingRecord> list);

    int deleteByBook(String book);

    ReadingRecord getSelectionItemById(long selection);

    /**
     * Returns a plain Object; like any Java object it can be used as a monitor.
     */
    Object getSyncLock();

    BookDownloader getBookDownloader();

    void markBookUpdated(LocalBook book);

    ContentProviderResult[] deleteBookmarkBatch(List<ReadingRecord> operations);

    int deleteImageShelf(String current);

    LocalBook getBookByUid(String uid);

    int insertBookmarks(List<ReadingRecord> bookmarks);

    int insertBook(LocalBook localBook);

    LocalBook getBookByTitle(String title);

    List<String> getBookFilePaths(String string);

    int deleteBookRecord(LocalBook mLocBook);

    int deleteBookmarkByOfflineId(Integer bookMarkID);

    int deleteBookmarkById(Integer annotationId);

    /**
     * PDF counterparts of the book sync: bookmarks and notes in online and offline directions,
     * with the online notes sync returning records.
     */
    void syncOnlinePdfBookmarks(LocalBook book) throws BookstoreException;

    void syncOfflinePdfBookmarks(LocalBook book) throws BookstoreException;

    List<ReadingRecord> syncOnlinePdfNotes(LocalBook book) throws BookstoreException;

    void syncOfflinePdfNotes(LocalBook book) throws BookstoreException;
}
