/*
 * Creates and versions the SQLite file that holds the bookmarks table, which has an autoincrement
 * _id and required book_id and page_no text columns. onCreate runs when the database is first
 * opened, for example through getWritableDatabase in BookmarkDao.open.
 */
package com.zendanor.bowker.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BookmarkDbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bsabookmark.db";

    /**
     * Raising this number makes the next open run onUpgrade, which drops the table and every
     * stored bookmark.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String BOOKMARK_TABLE_NAME = "bookmarks";

    private static final String BOOKMARK_TABLE_CREATE = "create table "
            + BOOKMARK_TABLE_NAME + "( _id integer primary key autoincrement, "
            + "book_id VARCHAR NOT NULL, "
            + "page_no VARCHAR NOT NULL );";

    public BookmarkDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(BOOKMARK_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(BookmarkDbOpenHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + BOOKMARK_TABLE_NAME);
        onCreate(db);
    }
}
