/*
 * Lists the bookmarks of one book, named by the "bookid" and "bookname" intent extras, through a
 * BookmarkAdapter. Tapping a row outside edit state returns that record to the caller through
 * returnSelection. The edit button switches editState between 0 (edit) and -1.
 * onRetainNonConfigurationInstance saves editMode, editState and the adapter's holder, and
 * onCreate restores them after a configuration change.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.notes.BookmarkAdapter;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

public class BookmarkActivity extends Activity {
	public ListView listView;
	BookmarkAdapter adapter;
	private boolean editMode = false;
	private String bookId;
	private Button editButton;

	private TextView headerText;

	/**
	 * Edit state is 0 while editing and -1 otherwise; both row taps and the button's look depend
	 * on it.
	 */
	int editState = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView so the dialog theme applies to the
		// inflated layout.
		setTheme(R.style.epub_toc_dialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks);
		// set the background of the layout to transparent
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// wrap the width and fill the height
		getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		// gravity to top
		getWindow().setGravity(Gravity.TOP);
		editButton = (Button) findViewById(R.id.edit_bookmarks);
		listView = (ListView) findViewById(android.R.id.list);
		this.headerText = (TextView) this.findViewById(R.id.bookmark_textview_head);
        Typeface txtpf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        this.headerText.setTypeface(txtpf);
		// getExtras is used without a null check, so the starting intent must carry extras.
		Bundle extras = getIntent().getExtras();
		bookId = extras.getString("bookid");
		setTitle(extras.getString("bookname"));

		// On a configuration change this restores edit mode, the adapter's holder and editState
		// saved by onRetainNonConfigurationInstance; a fresh start gets null.
		BookmarkHolder holder = (BookmarkHolder) getLastNonConfigurationInstance();
		if (holder != null) {
			// The adapter is rebuilt for the book and given the retained holder and list view;
			// updateEditButton then makes the button match the saved state.
			adapter = new BookmarkAdapter(this, bookId);
			editMode = holder.getSelected();
			adapter.setHolder(holder.getTag());
			adapter.setListView(listView);
			editState = holder.position;
			updateEditButton(editState);
		} else {
			adapter = new BookmarkAdapter(this, bookId);
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Any state other than 0 selects the tapped bookmark, sending its checksum as the
				// chapter id and its file name as the percentage; state 0 only shows the exit_mode
				// toast.
				if (editState != 0) {
					ReadingRecord b = adapter.bookmarks.get(position);
					String opfId = b.getChecksum();
					String selectionPercentage = b.getFileName();
					returnSelection(opfId, selectionPercentage);
					if (Logger2.isDebugEnabled()) {
						Log.i("BookmarkActivity", "List Has been clicked");
					}
				} else {

					Toast.makeText(BookmarkActivity.this,
							R.string.exit_mode, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Sets RESULT_OK with a result intent holding "chapter_id" and "percentage", then finishes, so
	 * a caller that started this screen for a result receives the pick.
	 */
	void returnSelection(String chapterId, String percentage) {
		Intent intent = new Intent();
		intent.putExtra("chapter_id", chapterId);
		intent.putExtra("percentage", percentage);
		setResult(RESULT_OK, intent);
		finish();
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
		if (Logger2.isDebugEnabled()) {
			Log.i("BookmarkActivity", "onResume is called");
		}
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

	/**
	 * State 0 shows the done label on the delete background; any other value shows the delete
	 * label on the normal background.
	 */
	private void updateEditButton(int state) {
		if (state == 0) {
			editButton.setText(R.string.btn_txt_done);
			editButton.setBackgroundResource(R.drawable.delete_button_bg);
		} else {
			editButton.setText(R.string.btn_txt_delete);
			editButton.setBackgroundResource(R.drawable.button_bg);
		}
	}

	/**
	 * Acts only for edit_bookmarks: each press toggles between edit (0, true) and browse (-1,
	 * false), then updates the button and redraws the rows.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.edit_bookmarks) {
			if (this.editState != 0) {
				this.editState = 0;
				this.editMode = true;
			} else {
				this.editState = -1;
				this.editMode = false;
			}
			updateEditButton(this.editState);
			refreshList(this.editMode, this.listView);
		}
	}

	/**
	 * Clearing the holder and calling notifyDataSetChanged makes the visible rows redraw for the
	 * new state.
	 */
	private void refreshList(boolean editMode, ListView lview) {

		adapter.setHolder(null);
		adapter.setListView(lview);
		adapter.notifyDataSetChanged();

	}

	/**
	 * The BookmarkHolder returned here is what getLastNonConfigurationInstance gives the next
	 * instance's onCreate.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		super.onRetainNonConfigurationInstance();
		BookmarkHolder holder = new BookmarkHolder(this);
		holder.update(editMode, adapter.getHolder(), listView, editState);

		return holder;
	}

}
