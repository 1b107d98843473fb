/*
 * Creates and versions the SQLite database epubbookmark.db with three tables, for book settings,
 * bookmarks and highlights, each keyed by an autoincrement _id and each requiring a book_id. The
 * constructor opens the database at once, so onCreate or onUpgrade runs during construction. On
 * upgrade, every stored bookmark row is copied into a ReadingRecord and handed to the bookstore
 * repository; no table is dropped or altered here.
 */
package com.zendanor.client.android.bookstore.reader.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

public class BookmarkDbHelper extends SQLiteOpenHelper {

	/**
	 * Kept so onUpgrade can obtain the bookstore repository.
	 */
	private Context context;
	public BookmarkDbHelper(Context context ) {
		
				
		
		super(context, BookmarkDbHelper.DATABASE_NAME, null, BookmarkDbHelper.DATABASE_VERSION);

		this.context = context;

		
		// Opening here makes onCreate or onUpgrade run immediately rather than on the first
		// database use by a caller.
		getReadableDatabase();
		
		
	}

	// database version
	private static final int DATABASE_VERSION = 2;

	// table name
	public static final String TABLE_BOOKMARK = "bookmarks";
	public static final String TABLE_BOOKSETTING = "booksettings";
	public static final String TABLE_HIGHLIGHT = "highlight";
	// columns
	public static final String COLUMN_SERIALIZE_KEY = "serialize_key";


	public static final String COLUMN_ID = "_id";	
	public static final String COLUMN_BOOK_ID = "book_id";
	public static final String COLUMN_LASTPAGE = "lastpage";
	public static final String COLUMN_FONT_TYPE = "fonttype";
	public static final String COLUMN_FONT_SIZE = "fontsize";	
	
	

	//	table bookmarks
	public static final String COLUMN_OPF= "opf_id";
	/**
	 * Stored as text; onUpgrade parses it as a float.
	 */
	public static final String COLUMN_PERCENTAGE = "percentange";
	public static final String COLUMN_PAGE_NO = "page_no";

	

	// Database creation sql statement
	private static final String CREATE_TABLE_BOOKSETTINGS = "create table "
			+ TABLE_BOOKSETTING + "( "
			+ COLUMN_ID + " integer primary key autoincrement, " 
			+ COLUMN_BOOK_ID + " VARCHAR NOT NULL, " 
			+ COLUMN_LASTPAGE + " integer , "			
			+ COLUMN_FONT_TYPE + " VARCHAR , "
			+ COLUMN_FONT_SIZE + " integer  "					
			+ ");";

	/**
	 * Every bookmark column apart from _id is NOT NULL, so an insert through the provider must
	 * supply book_id, opf_id, the percentage and page_no.
	 */
	private static final String CREATE_TABLE_BOOKMARKS = "create table "
			+ TABLE_BOOKMARK + "( "
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_BOOK_ID + " VARCHAR NOT NULL, "
			+ COLUMN_OPF + " VARCHAR NOT NULL, "
			+ COLUMN_PERCENTAGE + " VARCHAR NOT NULL, "
			+ COLUMN_PAGE_NO+ " VARCHAR NOT NULL "			
			+ ");";

	
	private static final String CREATE_TABLE_HIGHLIGHTITEM = "create table "
			+ TABLE_HIGHLIGHT + "( "
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_BOOK_ID + " VARCHAR NOT NULL, "
			+ COLUMN_PAGE_NO + " VARCHAR , "
			+ COLUMN_SERIALIZE_KEY + " VARCHAR  "
			+ ");";
	
	
	
	// Database name
	private static final String DATABASE_NAME = "epubbookmark.db";

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the database file does not exist yet, creating all three tables.
		database.execSQL(CREATE_TABLE_BOOKSETTINGS);
		database.execSQL(CREATE_TABLE_BOOKMARKS);
		database.execSQL(CREATE_TABLE_HIGHLIGHTITEM);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(BookmarkDbHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		
		// Migrated records go through the repository rather than into this database.
		BookstoreRepository ismgr = BookstoreSyncManager.getInstance(context);
		
		// Migrate the existing bookmarks into reading records
		Cursor cursor = db.query(TABLE_BOOKMARK, null, null, null, null, null, null);
		boolean hasbookmarks = cursor!=null & cursor.getCount()>0;
		if(hasbookmarks){
			while (cursor.moveToNext()) {
				ReadingRecord rr = new ReadingRecord();
				rr.setAuthor(cursor.getString(cursor.getColumnIndex(COLUMN_BOOK_ID))); 
				// The percentage text is divided by 100, so "45" becomes "0.45"; a value that is
				// not numeric throws NumberFormatException and stops the migration.
				rr.setFileName(String.valueOf((Float.parseFloat(cursor.getString(cursor.getColumnIndex(COLUMN_PERCENTAGE)))/100)));
				rr.setChecksum(cursor.getString(cursor.getColumnIndex(COLUMN_OPF)));
				rr.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_PAGE_NO)));
				String pageno = cursor.getString(cursor.getColumnIndex(COLUMN_PAGE_NO));
				// A page label such as "Stran 12" is rewritten as "Page 12" before being stored as
				// the record's language.
				if(pageno.contains("Stran")){
					pageno = pageno.replace("Stran", "Page");
				}
				rr.setLanguage(pageno);
				rr.setTimeSpent(3);
				rr.setPageTotal(1);
				rr.setBookmarked(false);
				ismgr.addReadingRecord(rr);		
			}			
		}
	}

}
