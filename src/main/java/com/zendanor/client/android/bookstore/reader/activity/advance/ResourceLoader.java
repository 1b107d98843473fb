/*
 * Loads the selected book's navigation map off the main thread and hands it to the reader
 * activity. The constructor reads the book id from the EpubManager singleton and opens a database
 * helper for that book. The background step then loads the map, collects the sections under each
 * top-level entry and passes them to the reader as media points. After that, onPostExecute
 * delivers the map to the same activity through ResultListener.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.content.Context;
import android.os.AsyncTask;

import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bsa.provider.BookDatabaseHelper;
import com.zendanor.epub.model.ncx.nav.NavPoint;
import com.zendanor.epub.model.ncx.nav.NavigationMap;
import com.zendanor.epub.model.ncx.nav.SpineItem;

import java.util.ArrayList;

public class ResourceLoader extends AsyncTask<Void, Void, NavigationMap> {

	private Context context ;

	private ResultListener listener;

	private EpubManager readerManager;

	private EPUPReader reader;

	private ArrayList<SpineItem> selectedItems;

	private String bookId;

	private BookDatabaseHelper provider;

	public ResourceLoader(Context context)
	{
		this.context = context;
		// The context must be an EPUPReader, or these casts throw a ClassCastException.
		this.listener = (EPUPReader)context;
		this.reader = (EPUPReader)context;
		this.readerManager = EpubManager.getInstance();
		this.bookId = readerManager.getSelectedBook().getBookId();
		this.provider = new BookDatabaseHelper(context, bookId);
	}

	@Override
	protected NavigationMap doInBackground(final Void... params) {
		return this.loadInBackground(params);
	}

	private ArrayList<SpineItem> collectItems(final NavigationMap navigationMap) {
		ArrayList<SpineItem> list = new ArrayList<SpineItem>();
		ArrayList<NavPoint> chapters = navigationMap.getEntries();
		// A null or empty entry list gives back an empty list, never null.
		if(chapters!=null && chapters.size()>0)
		{
			for (int index = 0; index < chapters.size(); index++) {
				NavPoint chapter = chapters.get(index);
				ArrayList<SpineItem> sections = (ArrayList<SpineItem>) chapter.getChildren().contents;
				if(sections!=null)
				{
					for (SpineItem item:sections) {

						// Only sections titled exactly "GEN" are skipped; children [GEN, S1, S2]
						// of a chapter add S1 and S2.
						if(!item.getTitle().equals("GEN"))
						{
							list.add(item);
						}
					}
				}
			}
			return list;
		}
		return list;

	}

	protected NavigationMap loadInBackground(final Void... params) {
		NavigationMap map = provider.loadNavigation();
		selectedItems = collectItems(map);
		// This runs on the background thread, before the map reaches the listener on the UI
		// thread.
		reader.setMediaPoints(selectedItems);
		return map;
	}

	@Override
	protected void onPostExecute(final NavigationMap map) {
		deliverResult(map);
	}

	protected void deliverResult(final NavigationMap map) {
		super.onPostExecute(map);
		if (listener != null) {
			listener.onResult(map);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
