/*
 * Shows a book's bookmarks in a list and, on a tap, hands the chosen record to a static
 * ReaderCallbacks as a string map, then closes the host activity. onCreateView inflates the
 * layout, builds the static footer holder and a BookmarkAdapter for the "bookid" argument, and
 * wires the click handler. onResume hides the footer's colour controls, so it relies on
 * onCreateView having set the footer first. The footer and listener are static, so every instance
 * shares them and the most recently created view's footer wins.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.notes.BookmarkAdapter;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.util.HashMap;

/**
 * This class represents the BookmarkFragment of the NotebookActivity
 * which is used for allowing the user to navigate to the corresponding
 * selected bookmark.
 *
 */
public class BookmarkFragment extends Fragment {
	
	/**
	 * Static and replaced by each onCreateView; null until the first view has been created.
	 */
	private static NoteFooterHolder footer;
	/**
	 * Shared by all instances; when null, a tap still closes the activity but sends nothing.
	 */
	static ReaderCallbacks listener;
	
	/**
	 * Returns the footer of the bookmark list.
	 * @return NoteFooterHolder
	 */
	public static NoteFooterHolder getFooter() {
		return footer;
	}
	
	
	/**
	 * Sets the callback which receives the selected bookmark.
	 * 
	 * @param listener
	 */
	public static void setListener(ReaderCallbacks listener) {
		BookmarkFragment.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedState) {
		View view = inflator.inflate(LayoutIds.tab_book_marklist, container, false);
		// The holder looks up noteUI_footer_view inside this inflated view, so the bookmark layout
		// must contain that footer.
		footer = new NoteFooterHolder(view);
		ListView listView = (ListView) view.findViewById(ReaderViewIds.btitle);
		// Needs fragment arguments carrying a "bookid" string; without any arguments
		// getArguments() returns null and this line throws.
		String bookId = getArguments().getString("bookid");
		final BookmarkAdapter adapter = new BookmarkAdapter(getActivity(), bookId);
		listView.setAdapter(adapter);
		adapter.register();
		
		listView.setClickable(true);
		adapter.register();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads through the parent's adapter rather than the captured one; each item must
				// be a ReadingRecord or the cast throws ClassCastException.
				ReadingRecord item  = (ReadingRecord) ((Adapter)parent.getAdapter()).getItem(position);
				HashMap<String, String> bookmark = new HashMap<String, String>();
				bookmark.put("opfId", item.getChecksum());
				bookmark.put("selectionPercentage", item.getFileName());
				// The selection type is always "3" for a bookmark tap.
				bookmark.put("selectionType", Integer.toString(3));
				bookmark.put("classId", Integer.toString(item.getStartPage()));
				// Event recording and logging happen only when a listener is set.
				if (listener!=null) {
					listener.onBookmarksLoaded(bookmark);
					NotebookActivity.recordEvent2("bookmarkItemClick", "createdDate", NotebookActivity.formatTimestamp(item.getIsbn()));
					Log.d("CHECK", item.getCoverPath()+ "<>" + item.getLanguage());
				}
				// Runs whether or not a listener was set, so a tap always closes the activity.
				getActivity().finish();
			}
		
		});
		return view;
	}

	@Override
	public void onResume() {
		// Acts on the static footer from the latest onCreateView; the colour pickers are hidden
		// again each time this tab resumes.
		footer.setColorViewsHidden(true);
		super.onResume();
	}

}
