/*
 * Reads and deletes rows of the bookmarks table. open() must be called first to set db, and
 * close() closes the database through the helper. Rows are matched on book_id and page_no as
 * strings.
 */
package com.zendanor.bowker.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BookmarkDao {

    private BookmarkDbOpenHelper helper;
    private String[] columns = { "_id", "book_id", "page_no" };
    public SQLiteDatabase db;
    public BookmarkDao(Context context) {
        helper = new BookmarkDbOpenHelper(context);
    }

    /**
     * The row id is looked up twice, once for the log line and once for the delete. When no row
     * matches, the clause becomes "_id = null", which matches nothing, so 0 is returned.
     */
    public int deleteBookmark(String pageNo, String bookid) {
        System.out.println("Bookmark deleted with id: " + findBookmarkId(pageNo, bookid));
        return db.delete("bookmarks", "_id = " + findBookmarkId(pageNo, bookid), null);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void deleteByBookId(String bookId) {
        String deleteQuery = "book_id=?";
        db.delete("bookmarks", deleteQuery, new String[] { String.valueOf(bookId) });
    }

    public Cursor queryByBookId(String bookId) {
        String selectionName = "book_id=?";
        Cursor c = db.query("bookmarks", columns, selectionName, new String[] { String.valueOf(bookId) }, null, null, null);
        return c;
    }

    /**
     * Returns the first matching _id, or null when there is none; the cursor is closed on both
     * paths.
     */
    public String findBookmarkId(String pageNo, String bookid) {
        Cursor c = db.query("bookmarks", columns, "page_no=? and book_id=?", new String[] { String.valueOf(pageNo), String.valueOf(bookid) }, null, null, null);
        String id = null;
        if(c.moveToFirst()) {
            id = c.getString(c.getColumnIndex("_id"));
            c.close();
        } else {
            c.close();
        }
        return id;
    }

    public void close() {
        helper.close();
    }

    public void purgeBookmarks() {
        // Deletes every row whose book_id contains no underscore; the escape clause makes "\_" a
        // literal underscore rather than LIKE's single-character wildcard.
        db.delete("bookmarks", "book_id NOT LIKE '%\\_%' escape '\\'", null);
    }

}
