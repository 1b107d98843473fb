package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.notes.NoteListAdapter2;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.soldebex.pdfnet.viewer.CompleteReaderPDFViewCtrl;

/**
 * Notes tab of the PDF reader. Holder and adapter are static so other screens can filter or
 * refresh the list; each onCreateView replaces them.
 */
public class NoteListFragment extends Fragment implements OnClickListener{
	private BookstoreRepository bookstore;
	private LocalBook noteStore;
	private static NoteFooterHolder holder;
	private static NoteListAdapter2 noteAdapter;
	CompleteReaderPDFViewCtrl viewCtrl;
	
	public static NoteFooterHolder getHolder() {return holder;}
	
	/**
	 * A null filter is ignored, and so is a filter arriving before any view was created.
	 */
	public static void applyFilter(String filter) {
		if(filter != null) {
			if(noteAdapter != null) {
				noteAdapter.searchNotes(filter);
			}
		}
	}
	
	/**
	 * Assumes onCreateView has run; before that the adapter is null and this throws.
	 */
	public static void refreshNotes() {
		noteAdapter.refreshNotes();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutIds.tab_notelist, container, false);
		holder = new NoteFooterHolder(root);
		
		ListView lv = (ListView) root.findViewById(ReaderViewIds.notes_list);
		
		String bookid = getArguments().getString("bookid");
		viewCtrl = SoldeBexReaderActivity.getViewCtrl();
		bookstore = BookstoreSyncManager.getInstance(getActivity());
		noteStore = bookstore.getBookByTitle(bookid);
		// The adapter must exist before refreshNotes below, which reads the static field.
		noteAdapter = new NoteListAdapter2(getActivity(), bookid);
		lv.setAdapter(noteAdapter);
		refreshNotes();
		lv.setClickable(true);
		noteAdapter.attachToReader();
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Adapter adapter = parent.getAdapter();
				ReadingRecord item = (ReadingRecord) adapter.getItem(position);
				if (viewCtrl != null && item != null) {
					// The record title is read as the page number; a non-numeric title throws
					// NumberFormatException.
					int pageno = Integer.parseInt(item.getTitle());
					item.getFileName();
					viewCtrl.gotoPageNumber(pageno);
					PDFNotebookActivity.recordEvent3("noteItemClick", "notes", item.getCoverPath());
					getActivity().finish();
				}
				// The activity is closed on every click, even when no page jump happened.
				getActivity().finish();
				
			}
		});
		return root;
	}

		

	@Override
	public void onClick(View view) {
		
	}


	@Override
	public void onResume() {
		holder.setColorViewsHidden(true);
		super.onResume();
	}



}
