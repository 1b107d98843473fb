/*
 * Deletes rows from the bookmarks table directly through SQLite, without going through the content
 * provider. open must be called before either delete method because database stays null until
 * then; close closes the helper's database.
 */
package com.zendanor.client.android.bookstore.reader.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BookmarkManager {
	private BookmarkDbHelper dbHelper;
	private String[] columns = { BookmarkDbHelper.COLUMN_ID,BookmarkDbHelper.COLUMN_BOOK_ID,BookmarkDbHelper.COLUMN_OPF,BookmarkDbHelper.COLUMN_PERCENTAGE,BookmarkDbHelper.COLUMN_PAGE_NO };
	private SQLiteDatabase database;
	Context context ;
	 

	public BookmarkManager(Context context) {
		dbHelper = new BookmarkDbHelper(context);
		this.context = context;
	}


	/**
	 * The book id is passed as a bound argument and matched literally; the result is the number of
	 * rows removed.
	 */
	public int deleteByBookId(String bookId)
	{
		return
				database.delete(BookmarkDbHelper.TABLE_BOOKMARK, BookmarkDbHelper.COLUMN_BOOK_ID+" = ?", new String[] { bookId });
		
	}
	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}



	public int deleteAll()
	{
		System.out.println("Sam : bookmark deleted");
		return
				database.delete(BookmarkDbHelper.TABLE_BOOKMARK, null, null);
		
	}
	
	

}
