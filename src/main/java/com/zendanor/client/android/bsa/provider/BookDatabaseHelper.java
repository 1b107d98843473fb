/*
 * Keeps one local SQLite database with two groups of tables. The first group holds the library:
 * settings, ebooks, bookshelf, categories, bookmarks, selections and images. The second holds
 * per-book navigation data: navPoint, mediaPoint, mediaPath, docTitle, meta and ncx. onCreate
 * builds the schema and triggers that copy download status, download percentage and thumbnail uri
 * between bookshelf and ebooks. onUpgrade fills in missing tables and columns and reloads device
 * settings from an asset file; it may also move old storage folders and import bookmarks from
 * another database file. When built with a bookId, every navigation read filters on that id, and
 * loadNavigation reads top-level points before buildNavTree attaches their children.
 */
package com.zendanor.client.android.bsa.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.zendanor.epub.model.ncx.nav.Caption;
import com.zendanor.epub.model.ncx.nav.Creator;
import com.zendanor.epub.model.ncx.nav.ContentList;
import com.zendanor.epub.model.ncx.nav.Heading;
import com.zendanor.epub.model.ncx.nav.NavItem;
import com.zendanor.epub.model.ncx.nav.NavPoint;
import com.zendanor.epub.model.ncx.nav.NavigationMap;
import com.zendanor.epub.model.ncx.nav.SpineItem;
import com.zendanor.epub.model.ncx.nav.Target2;
import com.zendanor.epub.model.ncx.nav.Title;
import com.zendanor.android.commons.LogConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

public class BookDatabaseHelper extends SQLiteOpenHelper
{

  private static final String TAG = BookDatabaseHelper.class.getSimpleName();

  /**
   * Maps each top-level nav point to its direct children. loadNavigation replaces it with the
   * result of buildNavTree only when top-level points exist. Otherwise it keeps its earlier value:
   * the empty map from the per-book constructor, or null from the other constructor.
   */
  private HashMap<NavPoint, ArrayList<NavPoint>> navPointChildren;

  /**
   * Top-level nav points of the book. loadNavigation overwrites it on each call with a fresh list
   * from getTopLevelNavPoints.
   */
  private ArrayList<NavPoint> navPoints;

  /**
   * Filter for every navigation query and the value stamped by insertWithBookId. With the
   * one-argument constructor it stays null, and String.valueOf then binds the text "null" in the
   * queries.
   */
  private String bookId;

  /**
   * Preference store whose migration flags are set when an upgrade deletes a sync-anchor row from
   * settings.
   */
  private com.zendanor.entitlement.PreferenceStore syncSettings;
  
  /**
   * Used to open the deviceconfig.properties asset and to locate database files.
   */
  Context context;

  /**
   * Builds a helper for schema and library work only. It leaves bookId and both navigation
   * collections unset.
   */
  public BookDatabaseHelper(Context context)
  {
    // Schema version 3 is what SQLiteOpenHelper compares with the stored version to choose between
    // onCreate and onUpgrade. Raising it makes onUpgrade run with the old number.
    super(context, "nahb.sqlite", null, 3);
    this.context = context;
    syncSettings = com.zendanor.entitlement.PreferenceStore.getInstance(context);
  }
  /**
   * Builds a helper scoped to one book, so the navigation reads and insertWithBookId work on that
   * book's rows.
   */
  public BookDatabaseHelper(Context context, String bookId)
  {
    super(context, "nahb.sqlite", null, 3);
    this.context = context;
    this.bookId = bookId;
    syncSettings = com.zendanor.entitlement.PreferenceStore.getInstance(context);
    // Starting with empty collections means loadNavigation on a book with no top-level points
    // returns an empty entry list and an empty index, not null.
    navPoints = new ArrayList<NavPoint>();
    navPointChildren = new HashMap<NavPoint, ArrayList<NavPoint>>();
  }

  /**
   * Writes this helper's bookId into the caller's ContentValues, replacing any bookId already
   * there, then inserts the row. It returns the new row id, or -1 when SQLiteDatabase.insert
   * fails.
   */
  public long insertWithBookId(Context context, String table, ContentValues initialValues) {

    initialValues.put("bookId", bookId);
    SQLiteDatabase db = this.getWritableDatabase();
    return db.insert(table, null, initialValues);
  }

  /**
   * For each top-level point, in list order, it queries navPoint rows that name that point as
   * parent. It turns each row into a child NavPoint whose media list comes from getMediaForNav.
   * The LinkedHashMap keeps the input order as its key order. For example, top points A and B,
   * where only A has two child rows, give {A=[a1,a2], B=[]}.
   */
  public LinkedHashMap<NavPoint,ArrayList<NavPoint>> buildNavTree(ArrayList<NavPoint> topLevelNavPoints)
  {
    LinkedHashMap<NavPoint,ArrayList<NavPoint>> index = new LinkedHashMap<NavPoint,ArrayList<NavPoint>>();

    for(int i = 0; i < topLevelNavPoints.size(); i++) {

      ArrayList<NavPoint> navPoints = new ArrayList<NavPoint>();
      NavPoint navPoint = topLevelNavPoints.get(i);

      // The level != 0 filter keeps top-level rows out of a child list even when their parentNavId
      // matches.
      String query = "select * from navPoint" + " where parentNavId=? and level != 0 and bookId=?";
      SQLiteDatabase db = this.getReadableDatabase();
      Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(navPoint.getId()), String.valueOf(bookId) });


      try {

        if (cursor != null && cursor.getCount()>0) {
          if (cursor.moveToFirst()) {
            do {

              String navId = cursor.getString(cursor.getColumnIndex("navId"));
              NavPoint nPt = new NavPoint();
              nPt.setId(navId);
              // Columns map to fields in the same way as getTopLevelNavPoints: playOrder goes to
              // src, coverPath to label, navLabel to the heading caption, content to the title
              // text, and level to order. Code that reads these NavPoints must expect this
              // mapping.
              nPt.setSrc(cursor.getString(cursor.getColumnIndex("playOrder")));
              nPt.setLabel(cursor.getString(cursor.getColumnIndex("coverPath")));
              Caption caption = new Caption();
              caption.setValue(cursor.getString(cursor.getColumnIndex("navLabel")));
              Heading head = new Heading();
              head.setCaption(caption);
              nPt.setHeading(head);
              nPt.setExpanded(true);
              Title title = new Title();
              title.setText(cursor.getString(cursor.getColumnIndex("content")));
              nPt.setTitle(title);
              nPt.setOrder(cursor.getInt(cursor.getColumnIndex("level")));
              ContentList content = new ContentList();
              // Makes one mediaPoint query per child row, plus one mediaPath query per media row
              // it finds.
              content.contents = getMediaForNav(navId);
              nPt.setChildren(content);
              // Content is left null; the media list travels in children.
              nPt.setContent(null);
              navPoints.add(nPt);


            } while (cursor.moveToNext());

            // The put comes after the row loop, so if reading any row throws, the exception is
            // printed and that parent gets no key at all.
            index.put(navPoint, navPoints);

          }
        }
        else {
          // An empty list still gets stored, so every parent with no child rows appears in the
          // index.
          index.put(navPoint, navPoints);
        }


      }catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Closing here assumes rawQuery returned a cursor.
        cursor.close();
      }	
    }

    return index;
  }

  /**
   * Only checks that the file exists; the database is not opened.
   */
  private static boolean databaseExists(Context context, String databaseName) {
    File dbFile = context.getDatabasePath(databaseName);
    return dbFile.exists();
  }

  // Looks the column up in the table's PRAGMA table_info rows.
  private boolean columnExists(final SQLiteDatabase db, String table, String column)
  {
    Cursor dbCursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
    while (dbCursor != null && dbCursor.moveToNext())
    {
      String columnName = dbCursor.getString(dbCursor.getColumnIndex("name"));
      // The comparison ignores case, matching SQLite's column names. For example, a check for
      // "institutionid" would find "institutionID".
      if (columnName != null && column.equalsIgnoreCase(columnName))
      {
          // The cursor is closed only on this matching path before returning.
          dbCursor.close();
          return true;
      }
    }
    return false;
  }

  /**
   * Adds pdfSelectionId to epubSelections when it is missing. epubSelectionsTableSql does not
   * define this column, so both onCreate and onUpgrade depend on this step. Any exception is
   * printed and swallowed, so the calling create or upgrade keeps going.
   */
  private void addPdfSelectionColumn(final SQLiteDatabase db)
  {
      try
      {
          if (!columnExists(db, "epubSelections", "pdfSelectionId"))
          {
              db.execSQL("ALTER TABLE epubSelections ADD COLUMN pdfSelectionId VARCHAR DEFAULT NULL");
          }
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }

  private void attachAndMigrateBookmarks(final SQLiteDatabase db)
  {
    // Ends the running upgrade transaction before attaching, and opens a new one afterwards
      db.setTransactionSuccessful();
      // In SQLite, ATTACH fails inside an open transaction. Marking the transaction successful
      // first commits the upgrade steps already done.
      db.endTransaction();

      // Attaches the first database file under the schema name dbdes.
      db.execSQL(
              	"attach database ? as dbdes",
              	new String[]{"/data/data/com.zendanor.nahb.android.ebookstore/databases/elsbrazil.db"});

      // Attaches the second database file under the schema name dbsource.
      db.execSQL(
      		"attach database ? as dbsource",
      		new String[]{"/data/data/com.zendanor.nahb.android.ebookstore/databases/bsabookmark.db"});

      Date date = new Date();
      String selectionId = new StringBuilder(String.valueOf(date.getTime())).toString();
      // Copies every bookmarks row into epubSelections. book_id becomes book_Id, and page_no fills
      // page, pageDisplayNo and pageTag. selectionType is set to 3, status to 1 and updated to 0.
      // The bookmarks name is unqualified, so SQLite looks in main first and then in the attached
      // databases in the order they were attached.
      db.execSQL ("insert into epubSelections (book_Id ,page,pageDisplayNo,pageTag,selectionType,status,updated) select book_id,page_no,page_no,page_no,3,1,0 from bookmarks");

      // Opens a new transaction so that SQLiteOpenHelper's own commit at the end of the upgrade
      // has one to close.
      db.beginTransaction();
  }

	/**
	 * Has no try/catch, so a failure here stops onUpgrade. imageshelfTableSql already includes
	 * media_type, so after createAllTables this is usually a no-op.
	 */
	private void addMediaTypeColumn(SQLiteDatabase db) {
    if (!columnExists(db, "imageshelf", "media_type")) {
	  	db.execSQL("ALTER TABLE imageshelf ADD COLUMN "+"media_type"+" INTEGER DEFAULT 0 ");
	  }
	}

	/**
	 * Checks each column on its own, so a partly migrated bookshelf gains only the columns it
	 * lacks. The list matches the columns defined in bookshelfTableSql. Existing rows get NULL in
	 * the added columns unless a DEFAULT is given. account_Id is added here without the DEFAULT
	 * '0' that a freshly created table has.
	 */
	private void addBookshelfColumns(final SQLiteDatabase db)
	{
		String cpSupportQuery = null;
		Log.i(TAG, "Inside updateCPSupportQuery = " + cpSupportQuery);
	    if (!columnExists(db, "bookshelf", "account_Id"))
	    {
	        db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"account_Id"+" VARCHAR ");
	    }
	    if (!columnExists(db, "bookshelf", "fileSize"))
	    {
	        db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"fileSize"+" VARCHAR ");
	    }
	    if (!columnExists(db, "bookshelf", "author"))
	    {
	    	db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"author"+" VARCHAR ");
	    }
	    if (!columnExists(db, "bookshelf", "lastReadPercent"))
	    {
	    	db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"lastReadPercent"+" FLOAT DEFAULT 0 ");
	    }
	    if (!columnExists(db, "bookshelf", "siteId"))
	    {
	    	db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"siteId"+" VARCHAR ");
	    }
	    if (!columnExists(db, "bookshelf", "institutionID"))
	    {
	    	db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"institutionID"+" VARCHAR ");
	    }
	    if (!columnExists(db, "bookshelf", "uniqueKey"))
	    {
	    	db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"uniqueKey"+" VARCHAR ");
	    }
	    if (!columnExists(db, "bookshelf", "entitlementUrl"))
	    {
	    	db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"entitlementUrl"+" VARCHAR ");
	    }
	    if (!columnExists(db, "bookshelf", "serverUrl"))
	    {
	    	db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"serverUrl"+" VARCHAR ");
	    }
	    if (!columnExists(db, "bookshelf", "encKey"))
	    {
	    	db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"encKey"+" VARCHAR DEFAULT NULL ");
	    }
	    if (!columnExists(db, "bookshelf", "bookType"))
	    {
	    	db.execSQL("ALTER TABLE bookshelf ADD COLUMN "+"bookType"+" INTEGER DEFAULT 0 ");
	    }
	}

  /**
   * IF NOT EXISTS makes re-running this statement a no-op when the table is already there. This is
   * how createAllTables can run on every upgrade.
   */
  private String imageshelfTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS imageshelf (")
                .append("'_id'INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("'book_id' VARCHAR ,")
                .append("'chap_id' VARCHAR ,")
                .append("'image_id' VARCHAR ,")
                .append("'title' VARCHAR ,")
                .append("'desecription' VARCHAR ,")
                .append("'image_uri' VARCHAR ,")
                .append("'last_updated' DATETIME ,")
                .append("'media_type' INTEGER DEFAULT 0 ")
                .append(")");
  	return createTableQuery.toString();
  }

	/**
	 * Deletes the bookshelf sync-anchor row from settings. The migration flag is set only when a
	 * row was actually removed. Any exception, such as a missing settings table, is ignored.
	 */
	private void clearBookshelfSyncAnchor(final SQLiteDatabase db)
	{
	    try
	    {
	        String deleteCondition = "key = 'app.bookshelf.syncanchor'" ;
	        int numRows = db.delete("settings", deleteCondition, null);

	        if(numRows > 0){
	        	syncSettings.setBookshelfsMigration(true);
	        }

	    }
	    catch (Exception e)
	    {
	    	
	    }

	}

  /**
   * pdf_bookmarks uses a text _id as a unique primary key, so inserting an existing _id fails.
   */
  private String pdfBookmarksTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS pdf_bookmarks (")
                  .append("'_id' VARCHAR PRIMARY KEY  NOT NULL  UNIQUE ,")
                  .append("'book_id' VARCHAR ,")
                  .append("'page_number' INTEGER ")
                  .append(")");
  	return createTableQuery.toString();
  }

	/**
	 * Deletes the catalogs sync-anchor row from settings, with the same rules as
	 * clearBookshelfSyncAnchor: the flag is set only when a row was removed, and errors are
	 * ignored.
	 */
	private void clearCatalogsSyncAnchor(final SQLiteDatabase db)
	{
	    try
	    {
	        String deleteCondition = "key = 'app.catlogs.syncanchor'" ;
	        int numRows = db.delete("settings", deleteCondition, null);

	        if(numRows>0){
	        	syncSettings.setCatalogMigration(true);
	        }

	    }
	    catch (Exception e)
	    {
	    	
	    }

	}

  /**
   * Stores key/value pairs per book. It has no primary key or unique constraint, so the same key
   * may appear more than once for a book.
   */
  private String catalogsExtrasTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS catalogs_extras (")
                  .append("'book_id' VARCHAR NOT NULL,")
                  .append("'key' VARCHAR ,")
                  .append("'value' VARCHAR ")
                  .append(")");
  	return createTableQuery.toString();
  }

  private void addProductUrlColumn(final SQLiteDatabase db)
	{
		if (!columnExists(db, "ebooks", "product_url"))
		{
		    db.execSQL("ALTER TABLE ebooks ADD COLUMN product_url VARCHAR DEFAULT NULL");
		}
	}

  /**
   * Rows with level 0 are top-level entries. Child rows point to their parent through parentNavId,
   * which holds the parent's navId, not its integer id.
   */
  private String navPointTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder();
  	createTableQuery.append("CREATE TABLE IF NOT EXISTS navPoint (");
  	createTableQuery.append("'id' INTEGER PRIMARY KEY,");
  	createTableQuery.append("'navId' TEXT,");
  	createTableQuery.append("'playOrder' TEXT,");
  	createTableQuery.append("'navLabel' TEXT,");
  	createTableQuery.append("'content' TEXT,");
  	createTableQuery.append("'parentNavId' TEXT,");
  	createTableQuery.append("'bookId' TEXT,");
  	createTableQuery.append("'coverPath' TEXT,");
  	createTableQuery.append("'level' INTEGER");
  	createTableQuery.append(")");
  	Log.d("SQLite", "NavPoint - "+createTableQuery.toString());
  	return createTableQuery.toString();
  }

	/**
	 * Checks the two tables separately, so either one can gain published_date while the other
	 * already has it.
	 */
	private void addPublishedDateColumns(final SQLiteDatabase db)
	{
		if (!columnExists(db, "ebooks", "published_date"))
		{
		    db.execSQL("ALTER TABLE ebooks ADD COLUMN published_date DATE ");
		}
		if (!columnExists(db, "bookshelf", "published_date"))
		{
		    db.execSQL("ALTER TABLE bookshelf ADD COLUMN published_date DATE ");
		}
	}

  /**
   * getMediaPath looks rows up by bookId and mediaId and reads only the first match.
   */
  private String mediaPathTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder();
  	createTableQuery.append("CREATE TABLE IF NOT EXISTS mediaPath (");
  	createTableQuery.append("'id' INTEGER PRIMARY KEY,");
  	createTableQuery.append("'mediaId' TEXT,");
  	createTableQuery.append("'src' TEXT,");
  	createTableQuery.append("'thumbSrc' TEXT,");
  	createTableQuery.append("'bookId' TEXT,");
  	createTableQuery.append("'caption' TEXT");
  	createTableQuery.append(")");
  	Log.d("SQLite", "MediaPath - "+createTableQuery.toString());
  	return createTableQuery.toString();
  }


	private void addCategoryParentColumn(final SQLiteDatabase db)
	{
		if (!columnExists(db, "categories", "parent_id"))
		{
		    db.execSQL("ALTER TABLE categories ADD COLUMN parent_id VARCHAR DEFAULT NULL");
		}
	}


  private String docTitleTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS docTitle (")
                .append("'id' INTEGER PRIMARY KEY,")
                .append("'title' TEXT,")
                .append("'bookId' TEXT ")
                .append(")");
  	return createTableQuery.toString();
  }

  /**
   * The statement has no IF NOT EXISTS, so execSQL throws if a trigger with this name already
   * exists. Its body is the same as fkdelete_epubSelections_books_bookId in
   * createDownloadTriggers.
   */
  private void createDeleteEpubSelectionsTrigger(SQLiteDatabase db)
  {
	String deleteTrigger = new StringBuilder().append("CREATE TRIGGER DELETE_EPUBSELECTIONS_FOR_BOOKS_TRIGGER BEFORE DELETE ON bookshelf")
	.append(" FOR EACH ROW BEGIN DELETE FROM epubSelections WHERE book_Id = OLD._id; END;").toString();
	db.execSQL(deleteTrigger);
  }

  private String metaTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS meta (")
                .append("'id' INTEGER PRIMARY KEY,")
                .append("'name' TEXT,")
                .append("'content' TEXT,")
                .append("'bookId' TEXT")
                .append(")");
  	return createTableQuery.toString();
  }

	/**
	 * Every statement it runs uses IF NOT EXISTS, so it only fills in missing tables. Unlike
	 * onCreate, it catches no SQL errors and creates no triggers.
	 */
	private void createAllTables(SQLiteDatabase db) {
		db.execSQL(settingsTableSql());
		db.execSQL(ebooksTableSql());
		db.execSQL(catalogsExtrasTableSql());
		db.execSQL(bookshelfTableSql());
		db.execSQL(categoriesTableSql());
		db.execSQL(pdfBookmarksTableSql());
		db.execSQL(imageshelfTableSql());
		db.execSQL(epubSelectionsTableSql());
		db.execSQL(navPointTableSql());
		db.execSQL(docTitleTableSql());
		db.execSQL(mediaPathTableSql());
		db.execSQL(mediaPointTableSql());
		db.execSQL(metaTableSql());
		db.execSQL(ncxTableSql());
	}

  private String ncxTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ncx (")
                .append("'id' INTEGER PRIMARY KEY,")
                .append("'version' TEXT,")
                .append("'lang' TEXT,")
                .append("'xmlns' TEXT,")
                .append("'bookId' TEXT")
                .append(")");
  	return createTableQuery.toString();
  }

	/**
	 * Loads the deviceconfig.properties asset and collects every key already in settings. Each
	 * property then becomes an UPDATE when its key exists, or an INSERT when it does not. For
	 * example, a property "k=v" updates every settings row whose key is "k", or adds one row
	 * ("k","v") if there is none. An IOException, such as a missing asset, is printed and the
	 * settings are left unchanged.
	 */
	private void loadDeviceSettings(SQLiteDatabase db) {
		try{
			InputStream props = context.getAssets().open("deviceconfig.properties");
			Properties propertieForDb= new Properties();
			ArrayList<String> dbKeys = new ArrayList<String>();
			propertieForDb.load(props);
			Iterator<Object> nullKeys= propertieForDb.keySet().iterator();


			// Key names are collected first because settings has no unique constraint on key, so
			// an INSERT alone would add duplicates.
			Cursor c = db.rawQuery("select key from settings", null);
			if (c!= null ){
				try {

					if ( c.getCount() > 0 )
					{
						if (c.moveToFirst())
						{
							do {
								String keyString = c.getString(c.getColumnIndex("key"));
								dbKeys.add(keyString);
							}
							while (c.moveToNext());
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
			}
			
			Iterator i = dbKeys.iterator();

			
			while(nullKeys.hasNext()){

				
				// Properties.load stores keys as Strings, so this cast holds for keys loaded from
				// the asset.
				String value =(String) nullKeys.next();
				if(dbKeys.contains(value)){
					db.execSQL("UPDATE settings SET value = ? WHERE key = ?", new Object[] { propertieForDb.getProperty(value), value });
				}else{
					db.execSQL("INSERT INTO settings (key, value) VALUES (?,?)", new Object[] { value, propertieForDb.getProperty(value) });
				}
			}
				
			
		}catch (IOException e) {
			e.printStackTrace();
		}


	}


  /**
   * navId links each media row to the navPoint row it belongs to. Both navigation media reads
   * filter on it together with bookId.
   */
  private String mediaPointTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS mediaPoint (")
                .append("'id' INTEGER PRIMARY KEY,")
                .append("'mediaId' TEXT,")
                .append("'type' TEXT,")
                .append("'mediaType' TEXT,")
                .append("'mediaSize' TEXT,")
                .append("'mediaOrder' TEXT,")
                .append("'href' TEXT,")
                .append("'title' TEXT,")
                .append("'desc' TEXT,")
                .append("'bookId' TEXT,")
                .append("'navId' TEXT")
                .append(")");
  	return createTableQuery.toString();
  }

  /**
   * ON CONFLICT IGNORE on the primary key means an insert with an existing _id is dropped silently
   * instead of raising an error.
   */
  private String ebooksTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ebooks(")
                .append("'_id' VARCHAR PRIMARY KEY   ON CONFLICT IGNORE ,")
                .append("'name' VARCHAR ,")
                .append("'description' VARCHAR ,")
                .append("'short_title' VARCHAR ,")
                .append("'format' INTEGER DEFAULT 0,")
                .append("'rating' INTEGER DEFAULT 0  ,")
                .append("'published_date' DATE , ")
                .append("'categories' VARCHAR ,")
                .append("'thumb_image_url' VARCHAR ,")
                .append("'medium_image_url' VARCHAR ,")
                .append("'product_url' VARCHAR ,")
                .append("'thumb_image_uri' VARCHAR ,")
                .append("'medium_image_uri' VARCHAR ,")
                .append("'android_market_id' VARCHAR , ")
                .append("'download_status' INTEGER DEFAULT 0 , ")
                .append("'download_percentage' INTEGER DEFAULT 0 , ")
                .append("'downloaded_file_location' VARCHAR ,")
                .append("'extras' BLOB ")
                .append(")");
  	return createTableQuery.toString();
  } 


  /**
   * Holds the ebooks catalog columns plus per-user reading and download state. It uses the same
   * ignore-on-conflict primary key as ebooks, and its _id is the value the triggers match against
   * ebooks._id.
   */
  private String bookshelfTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS bookshelf(")
                .append("'_id' VARCHAR PRIMARY KEY   ON CONFLICT IGNORE ,")
                .append("'account_Id' VARCHAR DEFAULT '0', ")
                .append("'fileSize' VARCHAR ,")
                .append("'author' VARCHAR ,")
                .append("'lastReadPercent' FLOAT DEFAULT 0 , ")
                .append("'siteId' VARCHAR , ")
                .append("'institutionID' VARCHAR , ")
                .append("'uniqueKey' VARCHAR , ")
                .append("'entitlementUrl' VARCHAR , ")
                .append("'serverUrl' VARCHAR ,  ")
                .append("'encKey' VARCHAR DEFAULT NULL  ,")
                .append("'bookType' INTEGER DEFAULT 0  ,")
                .append("'name' VARCHAR ,")
                .append("'description' VARCHAR ,")
                .append("'short_title' VARCHAR ,")
                .append("'format' INTEGER DEFAULT 0,")
                .append("'rating' INTEGER DEFAULT 0  ,")
                .append("'published_date' DATE , ")
                .append("'categories' VARCHAR ,")
                .append("'thumb_image_url' VARCHAR ,")
                .append("'medium_image_url' VARCHAR ,")
                .append("'thumb_image_uri' VARCHAR ,")
                .append("'medium_image_uri' VARCHAR ,")
                .append("'android_market_id' VARCHAR ,")
                .append("'downloaded_file_location' VARCHAR ,")
                .append("'download_status' INTEGER DEFAULT 0 , ")
                .append("'download_percentage' INTEGER DEFAULT 0 , ")
                .append("'extras' BLOB , ")
                .append("'user_id' VARCHAR , ")
                .append("'download_date' DATETIME , ")
                .append("'subscription_start_date' DATETIME , ")
                .append("'subscription_end_date' DATETIME , ")
                .append("'read_count' INTEGER , ")
                .append("'read_status' INTEGER , ")
                .append("'last_read_page' INTEGER , ")
                .append("'last_read_date' DATETIME , ")
                .append("'user_rating' INTEGER DEFAULT 0 ,  ")
                .append("'version' INTEGER DEFAULT 0  ")
                .append(")");
  	return createTableQuery.toString();
  } 


  /**
   * This table has no primary key, so duplicate category ids are accepted.
   */
  private String categoriesTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS categories(")
                .append("'_id' VARCHAR,")
                .append("'catogery_name' VARCHAR, ")
                .append("'catogery_level' INTEGER DEFAULT 0, ")
                .append("'parent_id' VARCHAR ")
                .append(")");
  	return createTableQuery.toString();
  }

  /**
   * key is not unique, which is why loadDeviceSettings checks existing keys before inserting.
   */
  private String settingsTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS settings(")
                .append("'_id' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,")
                .append("'key' VARCHAR,")
                .append("'value' VARCHAR ")
                .append(")");
  	return createTableQuery.toString();
  }
  
  /**
   * book_Id must be set, and the delete triggers on bookshelf match it against bookshelf._id.
   */
  private String epubSelectionsTableSql()
  {
  	StringBuilder createTableQuery = new StringBuilder().append("CREATE TABLE IF NOT EXISTS epubSelections(")
                .append("'selectionId' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,")
                .append("'book_Id' VARCHAR NOT NULL, ")
                .append("'selectionRange' VARCHAR, ")
                .append("'selectionDisplayText' VARCHAR, ")
                .append("'selectionColor' VARCHAR, ")
                .append("'selectionNotes' VARCHAR, ")
                .append("'selectionMediaPath' VARCHAR, ")
                .append("'selectionDisplayTitle' VARCHAR, ")
                .append("'selectionCreationDate' VARCHAR, ")
                .append("'selectionType' INTEGER, ")
                .append("'selectionTagId' INTEGER, ")
                .append("'opfId' VARCHAR, ")
                .append("'spineIndex' INTEGER DEFAULT 0, ")
                .append("'page' FLOAT DEFAULT 0, ")
                .append("'pageTag' VARCHAR DEFAULT NULL, ")
                .append("'status' INTEGER DEFAULT 0, ")
                .append("'updated' INTEGER DEFAULT 0, ")
                .append("'pageDisplayNo' VARCHAR DEFAULT NULL, ")
                .append("'serverId' INTEGER DEFAULT 0 ")
                .append(")");
  	return createTableQuery.toString();
  }

  /**
   * SQLiteOpenHelper calls this once, inside a transaction, for a database with no schema. The
   * core tables are created without any guard, so a failure there aborts creation. Each navigation
   * table has its own try/catch so one failure does not skip the rest. Triggers come last because
   * they refer to bookshelf, ebooks and epubSelections.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(settingsTableSql());
    db.execSQL(ebooksTableSql());
    db.execSQL(catalogsExtrasTableSql());
    db.execSQL(bookshelfTableSql());
    db.execSQL(categoriesTableSql());
    db.execSQL(pdfBookmarksTableSql());
    db.execSQL(imageshelfTableSql());
    db.execSQL(epubSelectionsTableSql());
    // Must run after epubSelections exists, because it alters that table.
    addPdfSelectionColumn(db);
    try
    {
     db.execSQL(navPointTableSql());
    }catch (android.database.SQLException e) {
      e.printStackTrace();
	}
    try
    {
    db.execSQL(docTitleTableSql());
    }catch (android.database.SQLException e) {
      e.printStackTrace();
	}
    try
    {
    db.execSQL(mediaPathTableSql());
    }catch (android.database.SQLException e) {
      e.printStackTrace();
	}
    try
    {
    db.execSQL(mediaPointTableSql());
    }catch (android.database.SQLException e) {
      e.printStackTrace();
	}
    try
    {
    db.execSQL(metaTableSql());
    }catch (android.database.SQLException e) {
      e.printStackTrace();
	}
    try
    {
    db.execSQL(ncxTableSql());
    }catch (android.database.SQLException e) {
      e.printStackTrace();
	}

    
    
    
    // Trigger creation is not wrapped in a try/catch, so a failure here aborts onCreate.
    createDownloadTriggers(db);
  }


  /**
   * SQLiteOpenHelper calls this inside a transaction when the stored version is lower than 3. The
   * branches check the version numbers in order. With oldVersion 1, the first branch runs. With
   * oldVersion 2, or any other oldVersion while newVersion is 3, the second branch runs. The steps
   * after the branches run on every upgrade.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
	// Whether the old bookmark database file exists decides if bookmarks are imported in the
	// branches below.
	boolean oldDB = BookDatabaseHelper.databaseExists(context, "/data/data/com.zendanor.nahb.android.ebookstore/databases/bsabookmark.db");
	Log.i(TAG, "SQLLiteHelper------ onUpgrade :  OLD " + oldVersion + " NEW " + newVersion + " -- " + oldDB);
	// SQLiteOpenHelper sends downgrades to onDowngrade, so this block runs on every upgrade. It
	// fills in missing tables and columns and rewrites the device settings.
	if(oldVersion<newVersion){
		
 	createAllTables(db);
    addMediaTypeColumn(db);
    addPdfSelectionColumn(db);
    loadDeviceSettings(db);
	}

	if(oldVersion == 1){
		db.execSQL(epubSelectionsTableSql());
		// Sets the log level to the new schema version and turns logging off.
		LogConfig.setLogLevel(newVersion);
		LogConfig.setLoggingEnabled(false);
	    db.execSQL(imageshelfTableSql());
	    addProductUrlColumn(db);
	    addPublishedDateColumns(db);
	    addCategoryParentColumn(db);
	    addBookshelfColumns(db);
	    clearCatalogsSyncAnchor(db);
	    clearBookshelfSyncAnchor(db);
	}else if(oldVersion == 2 || newVersion == 3)
	{
		addMediaTypeColumn(db);
		addProductUrlColumn(db);
		addPublishedDateColumns(db);
	    // Moves the old storage folder before bookmarks are imported.
	    moveLegacyStorageDirs();
	    if(oldDB)
	    	attachAndMigrateBookmarks(db);
	    addPdfSelectionColumn(db);
	    clearCatalogsSyncAnchor(db);
	    clearBookshelfSyncAnchor(db);
	}else if(oldVersion == 3 || newVersion == 4)
	{
	    addPdfSelectionColumn(db);
	    moveLegacyStorageDirs();
	    if(oldDB)
	    	attachAndMigrateBookmarks(db);
	    clearCatalogsSyncAnchor(db);
	    clearBookshelfSyncAnchor(db);
	}

	// Adds any missing bookshelf columns on every upgrade path; each column is checked first, so
	// running it again changes nothing.
	addBookshelfColumns(db);
	// Runs on every upgrade, so it needs the trigger name to be absent when called.
	createDeleteEpubSelectionsTrigger(db);
  }

  /**
   * Renames the external-storage ebooks folder to the app-specific folder. Only if that folder is
   * missing does it try the book folder instead. The boolean returned by renameTo is not checked,
   * so a failed rename leaves the old folder where it was and reports nothing.
   */
  public void moveLegacyStorageDirs() {
		String EBOOK_ROOT = Environment.getExternalStorageDirectory()
				+ "/ebooks/";
		String OLD_STORAGE_LOC_1 = Environment.getExternalStorageDirectory()
				+ "/book/";
		String NEW_APP_ROOT = Environment.getExternalStorageDirectory()
				+ "/Android/data/com.zendanor.nahb.android.ebookstore/";
		File targetDir = new File(NEW_APP_ROOT);
		File oldRoot = new File(EBOOK_ROOT);
		File oldRoot1 = new File(OLD_STORAGE_LOC_1);
		if (oldRoot.exists()) {
			oldRoot.renameTo(targetDir);
		} else if (oldRoot1.exists()) {
			oldRoot1.renameTo(targetDir);
		}
	}
  
    /**
     * Creates seven triggers. Inserting or updating a bookshelf row copies its download_status and
     * download_percentage into the ebooks row with the same _id. Inserting or updating an ebooks
     * row copies its thumb_image_uri into the matching bookshelf row. For example, inserting
     * bookshelf row "b1" with download_status 2 sets ebooks row "b1" to 2, and changes nothing if
     * no such ebooks row exists.
     */
    public void createDownloadTriggers(SQLiteDatabase db)
    {
	String downloadStatus_Insert_Trigger = new StringBuilder().append("CREATE TRIGGER DOWNLOADSTATUS_INSERT_TRIGGER AFTER INSERT ON bookshelf")
		.append(" BEGIN UPDATE ebooks").append(" SET download_status=NEW.download_status")
	    .append(" WHERE _id= NEW._id").append(" ; END ;").toString();
    	db.execSQL(downloadStatus_Insert_Trigger);
    
	String downloadStatus_Update_Trigger = new StringBuilder().append("CREATE TRIGGER DOWNLOADSTATUS_UPDATE_TRIGGER AFTER UPDATE ON bookshelf")
	.append(" BEGIN UPDATE ebooks").append(" SET download_status=NEW.download_status")
    .append(" WHERE _id= NEW._id").append(" ; END ;").toString();
	db.execSQL(downloadStatus_Update_Trigger);
    
    
	String downloadPercentage_Insert_Trigger = new StringBuilder().append("CREATE TRIGGER DOWNLOADPERCENTAGE_INSERT_TRIGGER AFTER INSERT ON bookshelf")
	.append(" BEGIN UPDATE ebooks").append(" SET download_percentage=NEW.download_percentage")
	.append(" WHERE _id= NEW._id").append(" ; END ;").toString();
	db.execSQL(downloadPercentage_Insert_Trigger);

	String downloadPercentage_Update_Trigger = new StringBuilder().append("CREATE TRIGGER DOWNLOADPERCENTAGE_UPDATE_TRIGGER AFTER UPDATE ON bookshelf")
	.append(" BEGIN UPDATE ebooks").append(" SET download_percentage=NEW.download_percentage")
	.append(" WHERE _id= NEW._id").append(" ; END ;").toString();
	db.execSQL(downloadPercentage_Update_Trigger);

	String thumbImageUri_Insert_Trigger = new StringBuilder().append("CREATE TRIGGER THUMB_IMAGE_INSERT_TRIGGER AFTER INSERT ON ebooks")
	.append(" BEGIN UPDATE bookshelf").append(" SET thumb_image_uri=NEW.thumb_image_uri")
    .append(" WHERE _id= NEW._id").append(" ; END ;").toString();
	db.execSQL(thumbImageUri_Insert_Trigger);

	String thumbImageUri_Update_Trigger = new StringBuilder().append("CREATE TRIGGER THUMB_IMAGE_UPDATE_TRIGGER AFTER UPDATE ON ebooks")
	.append(" BEGIN UPDATE bookshelf").append(" SET thumb_image_uri=NEW.thumb_image_uri")
    .append(" WHERE _id= NEW._id").append(" ; END ;").toString();
	db.execSQL(thumbImageUri_Update_Trigger);


	// Deletes a bookshelf row's selections before the row itself is deleted. This keeps
	// epubSelections free of rows for books that are gone.
	String deleteSelectionTrigger = new StringBuilder().append("CREATE TRIGGER fkdelete_epubSelections_books_bookId BEFORE DELETE ON bookshelf")
		.append(" FOR EACH ROW BEGIN DELETE FROM epubSelections WHERE book_Id = OLD._id; END;").toString();
		db.execSQL(deleteSelectionTrigger);

	    }


	  /**
	   * Counts sqlite_master entries of type table with the given name. A null name returns false
	   * without opening the database.
	   */
	  public boolean tableExists(String tableName) {

		  boolean isTableExists = false;

		    if (tableName != null) {
		      SQLiteDatabase db = this.getReadableDatabase();
		      Cursor cursor = db
		          .rawQuery(
		              "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
		              new String[] { "table", tableName });
		      if (cursor.moveToFirst()) {
		        int tableCount = cursor.getInt(0);
		        cursor.close();
		        if (tableCount > 0) {
		          isTableExists = true;
		        }
		      }

		    }
		  return isTableExists;
	 }

	  /**
	   * Returns the media of every child of navId, not of navId itself, for this book. Columns map
	   * as follows: type goes to title, mediaType to properties, mediaSize to fallback, mediaOrder
	   * to language, desc to the creator name, and title to mediaOverlay. There is no ORDER BY, so
	   * row order is whatever SQLite returns. An empty list comes back when there are no rows or a
	   * read throws.
	   */
	  public ArrayList<SpineItem> getMediaForNavParent(String navId){
			ArrayList<SpineItem> content = new ArrayList<SpineItem>();

			String query = "select * from mediaPoint" + " where navId IN (select navId from navPoint where parentNavId=? and bookId=?) and bookId=?";
			SQLiteDatabase db = this.getReadableDatabase();
			// bookId is bound twice because both the subquery and the outer query filter on it.
			Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(navId), String.valueOf(bookId), String.valueOf(bookId) });

			try {
				if (cursor != null) {

					if ( cursor.getCount() > 0 )
					{
						if (cursor.moveToFirst())
						{
							do {

								SpineItem spItem = new SpineItem();
								String mediaId = cursor.getString(cursor.getColumnIndex("mediaId"));
								spItem.setIdentifier(mediaId);
								spItem.setTitle(cursor.getString(cursor.getColumnIndex("type")));
								spItem.setProperties(cursor.getString(cursor.getColumnIndex("mediaType")));
								spItem.setFallback(cursor.getString(cursor.getColumnIndex("mediaSize")));
								spItem.setLanguage(cursor.getString(cursor.getColumnIndex("mediaOrder")));
								spItem.setHref(cursor.getString(cursor.getColumnIndex("href")));

								Creator creat = new Creator();
								creat.setName(cursor.getString(cursor.getColumnIndex("desc")));
								spItem.setCreator(creat);


								// Makes one mediaPath query per media row to add its path entry as
								// a fragment.
								spItem.addFragment(getMediaPath(mediaId));

								spItem.setMediaOverlay(cursor.getString(cursor.getColumnIndex("title")));

								content.add(spItem);

							}	while (cursor.moveToNext());
						}	
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			} finally {

				cursor.close();
			}

			return content;
		}

	  /**
	   * Creates the six navigation tables if they are missing. getReadableDatabase normally hands
	   * back the writable connection, which these CREATE statements need.
	   */
	  public void createSchemaObjects(){
		    SQLiteDatabase db = this.getReadableDatabase();
		    db.execSQL(navPointTableSql());
		    db.execSQL(docTitleTableSql());
		    db.execSQL(mediaPathTableSql());
		    db.execSQL(mediaPointTableSql());
		    db.execSQL(metaTableSql());
		    db.execSQL(ncxTableSql());
		  }

		/**
		 * Reads the top-level points first, then builds their child index from that list, and
		 * packages both into a NavigationMap. Each top-level point carries the media of its
		 * children, while each child carries its own media.
		 */
		public NavigationMap loadNavigation() {

		    navPoints = getTopLevelNavPoints();
		    if(navPoints != null && navPoints.size()>0){
		    	navPointChildren = buildNavTree(navPoints);
		    }

		    NavigationMap navMap = new NavigationMap();
		    navMap.setEntries(navPoints);
		    navMap.setIndex(navPointChildren);

		    return navMap;
		  }



		  /**
		   * Same row-to-SpineItem mapping as getMediaForNavParent, but limited to media rows whose
		   * navId is this nav point's own id.
		   */
		  public ArrayList<SpineItem> getMediaForNav(String navId){
				ArrayList<SpineItem> content = new ArrayList<SpineItem>();

				String query = "select * from mediaPoint" + " where navId=? and bookId=?";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(navId), String.valueOf(bookId) });

				try {
					if (cursor != null) {

						if ( cursor.getCount() > 0 )
						{
							if (cursor.moveToFirst())
							{
								do {

									SpineItem spItem = new SpineItem();
									String mediaId = cursor.getString(cursor.getColumnIndex("mediaId"));
									spItem.setIdentifier(mediaId);
									spItem.setTitle(cursor.getString(cursor.getColumnIndex("type")));
									spItem.setProperties(cursor.getString(cursor.getColumnIndex("mediaType")));
									spItem.setFallback(cursor.getString(cursor.getColumnIndex("mediaSize")));
									spItem.setLanguage(cursor.getString(cursor.getColumnIndex("mediaOrder")));
									spItem.setHref(cursor.getString(cursor.getColumnIndex("href")));

									Creator creat = new Creator();
									creat.setName(cursor.getString(cursor.getColumnIndex("desc")));
									spItem.setCreator(creat);


									spItem.addFragment(getMediaPath(mediaId));

									spItem.setMediaOverlay(cursor.getString(cursor.getColumnIndex("title")));

									content.add(spItem);

								}	while (cursor.moveToNext());
							}	
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				} finally {

					cursor.close();
				}

				return content;
			}


		  /**
		   * Fills a NavItem from the first matching mediaPath row: caption goes to the target url,
		   * src to the identifier, and thumbSrc to the description. When no row matches, a NavItem
		   * with no fields set is returned, and note is set to an empty string only on a match.
		   */
		  public NavItem getMediaPath(String mediaId)
			{

				NavItem navItem = new NavItem();	
				String query = "select * from mediaPath where bookId=? and mediaId=?";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(bookId), String.valueOf(mediaId) });

				try {
					if (cursor != null)
					{
						if ( cursor.getCount() > 0 )
						{
							if (cursor.moveToFirst())
							{

								Target2 target = new Target2();
								target.setUrl(cursor.getString(cursor.getColumnIndex("caption")));
								navItem.setTarget(target);
								navItem.setIdentifier(cursor.getString(cursor.getColumnIndex("src")));
								navItem.setDescription(cursor.getString(cursor.getColumnIndex("thumbSrc")));

								navItem.setNote("");
							}	
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					cursor.close();
				}

				return navItem;
			}


		  /**
		   * Builds a NavPoint for each level-0 navPoint row of this book, using the same column
		   * mapping as buildNavTree. Returns an empty list when there are none or a read throws.
		   */
		  public ArrayList<NavPoint> getTopLevelNavPoints()
			{
				ArrayList<NavPoint> topList = new ArrayList<NavPoint>();

				String query = "select * from navPoint" + " where level=0 and bookId=?";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(bookId) });


				try {
					if (cursor != null )
					{
						if ( cursor.getCount() > 0 )
						{
							if (cursor.moveToFirst())
							{
								do
								{
									String navId = cursor.getString(cursor.getColumnIndex("navId"));
									Log.d("NavMap", "NavId - " + navId);
									NavPoint navPt = new NavPoint();
									navPt.setId(navId);
									navPt.setSrc(cursor.getString(cursor.getColumnIndex("playOrder")));
									navPt.setLabel(cursor.getString(cursor.getColumnIndex("coverPath")));
									Caption caption = new Caption();
									caption.setValue(cursor.getString(cursor.getColumnIndex("navLabel")));
									Heading head = new Heading();
									head.setCaption(caption);
									navPt.setHeading(head);
									navPt.setExpanded(true);
									Title title = new Title();
									title.setText(cursor.getString(cursor.getColumnIndex("content")));
									navPt.setTitle(title);
									ContentList content = new ContentList();
									// The children list here holds the media of this point's child
									// nav entries, gathered through getMediaForNavParent.
									content.contents = getMediaForNavParent(navId);
									navPt.setChildren(content);
									navPt.setOrder(cursor.getInt(cursor.getColumnIndex("level")));
									navPt.setContent(null);
									topList.add(navPt);
								}	while (cursor.moveToNext());
							}	
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				} finally {

					cursor.close();
				}
				return topList;
			}



		  /**
		   * Returns true as soon as the book has any navPoint row, at any level.
		   */
		  public boolean hasNavPoints() {
				String query = "select * from navPoint" + " where bookId=?";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(bookId) });
				if (cursor != null && cursor.getCount()>0) return true;
				else return false;
			}


		  /**
		   * Finds the navPoint that owns mediaId through mediaPoint.navId and builds it from the
		   * first matching row only. Returns null when nothing matches. Unlike the other builders,
		   * it does not read coverPath, so label stays unset.
		   */
		  public NavPoint getNavPointForMedia(String mediaId) {
				String query = "select * from navPoint" + " where navId IN (select navId from mediaPoint where mediaId=? and bookId=?) and bookId=?";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(mediaId), String.valueOf(bookId), String.valueOf(bookId) });
				NavPoint navPt=null;

				try {
					if (cursor != null)
					{

						if ( cursor.getCount() > 0 )
						{
							if (cursor.moveToFirst())
							{
								navPt = new NavPoint();
								String navId = cursor.getString(cursor.getColumnIndex("navId"));
								navPt.setId(navId);
								navPt.setSrc(cursor.getString(cursor.getColumnIndex("playOrder")));

								Caption caption = new Caption();
								caption.setValue(cursor.getString(cursor.getColumnIndex("navLabel")));
								Heading head = new Heading();
								head.setCaption(caption);
								navPt.setHeading(head);
								navPt.setExpanded(true);
								Title title = new Title();
								title.setText(cursor.getString(cursor.getColumnIndex("content")));
								navPt.setTitle(title);
								navPt.setOrder(cursor.getInt(cursor.getColumnIndex("level")));
								ContentList content = new ContentList();
								content.contents = getMediaForNav(navId);
								navPt.setChildren(content);
								navPt.setContent(null);

							}	

						} 
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				} finally {

					cursor.close();
				}
				return navPt;
			}




 

}
