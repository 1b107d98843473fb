/*
 * Shows a book's bookmarks and passes a tapped one to the static ReaderCallbacks resultHandler
 * instead of returning an activity result. Every onResume builds a new adapter from the "bookid"
 * extra. A configuration change closes the screen.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.notes.BookmarkAdapter;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.util.HashMap;

public class BookmarkList extends Activity {
	public ListView listView;
	/**
	 * Static, so every instance shares it. While it is null, taps do nothing and the screen stays
	 * open.
	 */
	static ReaderCallbacks resultHandler;
	private boolean active = false;
	private int lastPosition = -1;
	private String bookId;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger2.debug(this.getClass(), "onConfigurationChanged::");
		super.onConfigurationChanged(newConfig);
		// The screen finishes rather than rebuilding, so no list state has to survive the change.
		finish();

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_book_marklist);
		listView = (ListView) findViewById(R.id.btitle);

		Bundle extras = getIntent().getExtras();
		bookId = extras.getString("bookid");
		setTitle(extras.getString("bookname"));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		if (Logger2.isDebugEnabled()) {
			Log.i("BookmarkActivity", "onPause is called");
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		// The book id is read from the intent again on each resume, and a new adapter replaces the
		// old one every time the screen comes back.
		bookId = getIntent().getExtras().getString("bookid");
		System.out.println("book id" +bookId);
		BookmarkAdapter adapter=new BookmarkAdapter(this, bookId);
		listView.setAdapter(adapter);
		adapter.register();

		
		listView.setClickable(true);
				adapter.register();
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The record comes from the list's own adapter. The map holds "opfId"
						// (checksum), "selectionPercentage" (file name) and "selectionType" set to
						// "3".
						Adapter adapter1 = parent.getAdapter();
						ReadingRecord record = (ReadingRecord) adapter1
								.getItem(position);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("opfId", record.getChecksum());
						map.put("selectionPercentage", record.getFileName());
						map.put("selectionType", Integer
								.toString(3));
						// Only when a handler is set does the map reach onBookmarksLoaded and the
						// activity close through finishFromChild.
						if (resultHandler != null) {
							resultHandler.onBookmarksLoaded(map);
							finishFromChild(BookmarkList.this);
						}
					}
				});
		super.onResume();

	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		if (Logger2.isDebugEnabled()) {
			Log.i("BookmarkActivity", "onStop is called");
		}
		super.onStop();
	}

}
