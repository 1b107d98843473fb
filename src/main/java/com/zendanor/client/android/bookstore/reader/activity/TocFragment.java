/*
 * Shows the book's table of contents and, on a tap, hands the chosen entry to a static
 * ReaderCallbacks and closes the host activity. onCreateView only inflates the layout and fetches
 * the repository. The list adapter and click handler are rebuilt on every onResume from the static
 * EpubManager.spine, so the view must exist before resume. Taps are ignored when the computed
 * label is empty or equals "Index" ignoring case.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.notes.TocAdapter;
import com.zendanor.epub.opf2.TocEntry;

/**
 * This class represents the table of contents fragment
 * of the NotebookActivity. It allows the user to select
 * a given item in the toc in order to display the corresponding
 * content.
 */
public class TocFragment extends Fragment {

	/**
	 * Static and shared by every instance; must be set before a tap for the jump to reach the
	 * parent.
	 */
	static ReaderCallbacks tocListener;
	BookstoreRepository bookStore;
	private View tocView;
	private int chapterIndex;
	TocAdapter tocAdapter;
	private EpubManager tocController;

	/**
	 * Set the callback which delegates the actual jump operation to
	 * the Parent Activity.
	 * 
	 * @param listener
	 */
	public static void setTocListener(ReaderCallbacks listener) {
		tocListener = listener;
	}
	
	/**
	 * Returns one tab per level, so level 2 gives "\t\t" and level 0 or below gives an empty
	 * string.
	 */
	private String indent(int level)
	{
		String s = "";
		for (int i=0; i<level; i++)
		{
			s += "\t";
		}
		return s;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedState) {
		tocView = inflator.inflate(LayoutIds.toc, container, false);		
		bookStore = BookstoreSyncManager.getInstance(getActivity());
		System.err.println("Inside TOCFragment chapterIndex = " + this.chapterIndex);
		return tocView;
	}

	@Override
	public void onResume() {
		ListView tocList = (ListView) tocView.findViewById(ReaderViewIds.toc_list);
		// A new adapter is built on each resume, so the list reflects the spine at that moment.
		tocAdapter = new TocAdapter(getActivity(), EpubManager.spine);
		tocList.setAdapter(tocAdapter);
		tocController = EpubManager.getInstance();
		tocController.getCurrentSpineItem();

		tocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TocEntry entry = (TocEntry) tocAdapter.getItem(position);
				String tocItem = null;
				// Top-level titles are used as-is and deeper ones get tabs first. The "Index"
				// check runs on the indented label, so "\tIndex" at level 1 is not filtered out.
				if (entry.getLevel()==0)
				{
					tocItem = ((TocEntry)entry).getTitle();
				}
				else
				{
					tocItem = indent(entry.getLevel()) + ((TocEntry)entry).getTitle();
				}
				if (tocItem != null && tocItem.length() > 0 && !tocItem.equalsIgnoreCase("Index")) {
					if (tocListener != null) {
						tocListener.onHighlightSelected(entry);
						NotebookActivity.recordTocClick(tocItem, entry);
					}
					// Selection is marked and the activity finished even when no listener is set.
					tocAdapter.setSelectedIndex(position);
					getActivity().finish();
				}
			}
		});

		super.onResume();
	}
}
