/*
 * Shows a book's highlights in a list and hands the tapped one to a static callback. onCreate only
 * inflates the layout and finds the ListView. Each onResume reads the "bookid" extra and builds
 * and registers a fresh HighlightAdapter. It also installs a click handler that packs the tapped
 * ReadingRecord into a string map with selection type 1. A configuration change finishes the
 * activity instead of rebuilding it.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.notes.HighlightAdapter;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.util.HashMap;

/**
 * Activity to display the list of Highlights.
 */
public class HighlightActivity extends Activity {

	public ListView listView;
	private String bookId;
	private boolean isChecked = false;
	private int selectedPosition = -1;
	public boolean isHighlightMode = false;
	/**
	 * Package-visible static callback; when it is null, a tap neither reports the selection nor
	 * closes the list.
	 */
	static ReaderCallbacks highlightCallback;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger2.debug(getClass(), "onConfigurationChanged::");
		super.onConfigurationChanged(newConfig);		
		// The list is closed rather than re-laid out for the new configuration.
		finish();		
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.tab_hilitelist);
		 listView = (ListView) findViewById(ReaderViewIds.hlist);
	}
	
	/** Method to create the adapter. */
	@Override
	protected void onResume() {
		
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		bookId = getIntent().getExtras().getString("bookid");
		HighlightAdapter adapter = new HighlightAdapter(this, bookId);
		adapter.register();
		listView.setAdapter(adapter);
		listView.setClickable(true);
		
		//Item is selected from Highlight List and callback is called.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent,
					View v, int position, long id) {
				// The adapter's items must be ReadingRecord instances for this cast to succeed.
				ReadingRecord record = (ReadingRecord)parent.getAdapter().getItem(position);
				HashMap<String, String> fileData = new HashMap<String, String>();
				// The key names do not match the record fields: opfId carries the checksum,
				// classId the book id and selectionText the file name.
				fileData.put("opfId", record.getChecksum());
				fileData.put("classId", record.getBookId());
				fileData.put("selectionText", record.getFileName());
				// Type 1 marks a highlight; NoteActivity sends 2 through the same callback method.
				fileData.put("selectionType", Integer.toString(1));
				if(highlightCallback!=null){
					highlightCallback.onBookmarksLoaded(fileData);
					// The default finishFromChild just calls finish, so the list closes after the
					// callback has run.
					HighlightActivity.this.finishFromChild(HighlightActivity.this);
				}
			}

			
		});

		super.onResume();
	}

	
}
