/*
 * Shows the bookmarks of the book named by the "bookid" intent extra in a list backed by
 * BookmarksPdfAdapter, with a button that toggles an edit mode for deleting. The mode is held in
 * editState and editMode, and every change is pushed to both the button and the adapter. On a
 * configuration change, the mode, the adapter's selected holder and editState are packed into a
 * BookmarkState and restored in onCreate. A BookmarkDao is created in onStart and closed in
 * onPause, while the adapter's DAO is closed on both pause and stop.
 */
package com.zendanor.bowker.android;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.bowker.android.adapter.BookmarksPdfAdapter;
import com.zendanor.bowker.android.db.BookmarkDao;
import com.zendanor.bowker.android.util.display.BrightnessHelper;
import com.zendanor.nahb.android.ebookstore.R;

public class BookmarkActivity extends Activity {

	private String bookId;

	BookmarksPdfAdapter adapter;
	private Button editButton;
	private boolean editMode = false;
	public ListView listView;
	/**
	 * -1 means normal mode and 0 means edit mode; editMode holds the same choice as a boolean for
	 * the adapter.
	 */
	int editState = -1;
	/**
	 * Static, so it is shared by every instance and outlives a single activity; markClicked sets
	 * it.
	 */
	public static boolean clicked = false;
	private BookmarkDao bookmarkStore;

	private TextView headerView;

	/**
	 * Clears the selected holder so a selection does not carry over between modes, then redraws
	 * the list.
	 */
	private void updateAdapter(boolean showIcon, ListView listView) {
		adapter.setShowIcon(showIcon);
		adapter.setSelectedHolder(null); // Clean it, be safe
		adapter.setListView(listView);
		adapter.notifyDataSetChanged();
	}

	private void updateEditButton(int editState) {

		// Only 0 (edit mode) shows Done; any other value shows Delete.
		if (editState == 0) {
			editButton.setText(R.string.btn_txt_done);
			editButton.setBackgroundResource(R.drawable.delete_button_bg);
		} else {
			editButton.setText(R.string.btn_txt_delete);
			editButton.setBackgroundResource(R.drawable.store_button_selector_bookmark);
		}
	}

	/**
	 * Maps an adapter position to an index among the visible child rows. For example, position 12
	 * with first visible position 10 and no headers gives 2. Returns -1 for a row that is off
	 * screen.
	 */
	int toChildIndex(int position, ListView listView) {
		int index = position
				- (listView.getFirstVisiblePosition() - listView
						.getHeaderViewsCount());
		if (index < 0 || index >= listView.getChildCount()) {
			Log.w("BookmarkActivity",
					"Unable to get view for desired position, because it's not being displayed on screen.");
			index = -1;
		}
		return index;
	}

	/**
	 * The index is a child index from toChildIndex. With trim false, the leading "Page " is cut,
	 * so "Page 12" becomes "12".
	 */
	String getBookmarkText(int listViewPosition, boolean trim) {

		TextView txtview = (TextView) listView.getChildAt(listViewPosition)
				.findViewById(R.id.bookmark_text);
		String bookmarkText = (String) txtview.getText();
		if (!trim) {
			bookmarkText = bookmarkText.substring("Page ".length(),
					bookmarkText.length());
		}
		return bookmarkText;
	}

	void markClicked(int selection) {

		clicked = true;
	}

	public void onClick(final View view) {
		int id = view.getId();

		switch (id) {

		case R.id.edit_bookmarks:
			// Each tap flips between -1 and 0, and the button and adapter are then refreshed to
			// match.
			if (editState != 0) {
				editState = 0;
				editMode = true;
			} else {
				editState = -1;
				editMode = false;
			}
			updateEditButton(editState);
			updateAdapter(editMode, listView);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.bookmarks);
		editButton = (Button) findViewById(R.id.edit_bookmarks);
		headerView = (TextView) findViewById(R.id.bookmark_textview_head);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");  
	    headerView.setTypeface(typeFace);  
	
		listView = (ListView) findViewById(android.R.id.list);
		Bundle extras = getIntent().getExtras();
		bookId = extras.getString("bookid");
		// Non-null only after a configuration change, holding the BookmarkState returned by
		// onRetainNonConfigurationInstance.
		BookmarkState state = (BookmarkState) getLastNonConfigurationInstance();
		if (state != null) {
			editMode = state.getEditMode();
			adapter = new BookmarksPdfAdapter(this, editMode, bookId);
			adapter.setSelectedHolder(state.getItems());
			adapter.setListView(listView);
			editState = state.position;
			updateEditButton(editState);
		} else {
			// A fresh start uses the adapter's own default mode.
			adapter = new BookmarksPdfAdapter(this, bookId);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row taps are ignored while in edit mode.
				if (editState != 0) {
					final int listViewPosition = toChildIndex(position,
							listView);
					String bookmarkText = getBookmarkText(listViewPosition,
							false);
					// The cover row has no page number, so it is mapped to 0 to let parseInt
					// succeed.
					if (bookmarkText.equalsIgnoreCase("Cover ")
							|| bookmarkText.equalsIgnoreCase("Page Cover ")) {
						bookmarkText = "0";
					}
					markClicked(Integer.parseInt(bookmarkText));
					if (Logger2.isDebugEnabled()) {
						Log.i("BookmarkActivity", "List Has been clicked");
					}
				}
			}
		});

		BrightnessHelper.applyBrightness(this, getIntent());
	}

	@Override
	protected void onDestroy() {
		ActivityCompat.invalidateOptionsMenu(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (Logger2.isDebugEnabled()) {
			Log.i("BookmarkActivity", "onPause is called");
		}
		// bookmarkStore is created again in each onStart, so this closes the instance made by the
		// latest start.
		bookmarkStore.close();
		adapter.closeDao();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (Logger2.isDebugEnabled()) {
			Log.i("BookmarkActivity", "onResume is called");
		}
		super.onResume();
		FlurryTracker.startFlurry(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		super.onRetainNonConfigurationInstance();
		// onCreate reads this object back through getLastNonConfigurationInstance.
		return new BookmarkState(this).update(editMode,
				adapter.getSelectedHolder(), listView, editState);
	}

	@Override
	protected void onStart() {
		bookmarkStore = new BookmarkDao(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (Logger2.isDebugEnabled()) {
			Log.i("BookmarkActivity", "onStop is called");
		}
		adapter.closeDao();
		// Ends the Flurry session that onResume starts.
		FlurryTracker.endFlurry(this);
		super.onStop();
	}
}
