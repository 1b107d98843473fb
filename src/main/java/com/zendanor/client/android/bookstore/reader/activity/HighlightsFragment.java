/*
 * Lists the book's highlights and, when one is tapped, hands its location to the reader and closes
 * the activity. The holder, adapter and listener are static, so filterHighlights, refresh and
 * getHolder act on whichever view onCreateView built last. setListener must run before a tap, or
 * the reader is not told about the selection.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.notes.HighlightAdapter;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.util.HashMap;

/**
 * Tab that lists the highlights of a book.
 */
public class HighlightsFragment extends Fragment {

	/**
	 * Replaced on each onCreateView; null until the first view is created.
	 */
	private static NoteFooterHolder holder;
	private static HighlightAdapter adapter;
	static ReaderCallbacks listener;

	public static NoteFooterHolder getHolder() {
		return holder;
	}

	public static void setListener(ReaderCallbacks epubSelectionListener) {
		listener = epubSelectionListener;
	}

	public static void filterHighlights(String filterText) {
		if (filterText != null && adapter != null) {
			adapter.filter(filterText);
		}
	}

	/**
	 * Unlike filterHighlights, this has no null check and throws NullPointerException if it runs
	 * before onCreateView has created the adapter.
	 */
	public static void refresh() {
		adapter.refreshList();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.tab_hilitelist,
				container, false);

		holder = new NoteFooterHolder(rootView);

		ListView hlistView = (ListView) rootView
				.findViewById(ReaderViewIds.hlist);

		// The fragment must be created with arguments holding a "bookid" string; without
		// arguments, getString is called on null and throws.
		Bundle bundle = this.getArguments();
		String bookId = bundle.getString("bookid");

		adapter = new HighlightAdapter(this.getActivity(), bookId);
		adapter.register();
		hlistView.setAdapter(adapter);
		hlistView.setClickable(true);
		hlistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReadingRecord record = ((ReadingRecord) parent.getAdapter()
						.getItem(position));

				HashMap<String, String> selection = new HashMap<String, String>();

				// Copies record fields into the keys the listener reads, under the names shown;
				// selectionType is always "1" here.
				selection.put("opfId", record.getChecksum());
				selection.put("classId", record.getBookId());
				selection.put("selectionText", record.getFileName());
				selection.put("selectionType",
						Integer.toString(1));
				System.out
						.println("Highlights fragment : mEpubSelectionListener : "
								+ listener);
				if (listener != null)
				{
					listener.onBookmarksLoaded(selection);
				    NotebookActivity.recordEvent2("highlightItemClick", "highlights", record.getCoverPath());
				}
				// The activity finishes after any tap, whether or not a listener was set.
				getActivity().finish();
			}
		});

		return rootView;
	}

}
