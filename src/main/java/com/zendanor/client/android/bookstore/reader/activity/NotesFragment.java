/*
 * Lists a book's notes and, on a tap, hands the note's details to the registered ReaderCallbacks
 * listener, logs the tap and finishes the hosting activity. onCreateView reads the "bookid"
 * argument and builds the adapter. The adapter, footer holder and listener are static, so the
 * static methods work on the most recently built view, and setNoteListener must run before taps
 * are forwarded.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.notes.NoteListAdapter;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.util.HashMap;

public class NotesFragment extends Fragment {
	static ReaderCallbacks noteListener;
	private static NoteListAdapter notesAdapter;
	private static NoteFooterHolder holder;

	public static NoteFooterHolder getHolder() {
		return holder;
	}

	public static void setNoteListener(ReaderCallbacks listener) {
		noteListener = listener;
	}

	public static void filterNotes(final String filterString) {
		// Skipped for a null string or before any view has created the adapter; otherwise the text
		// goes to the adapter's addNote.
		if (filterString != null && notesAdapter != null) {
			notesAdapter.addNote(filterString);
		}
	}

	public static void refreshNotes() {
		// Unlike filterNotes this has no null check, so it needs onCreateView to have run.
		notesAdapter.refreshNotes();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutIds.tab_notelist, container, false);
		holder = new NoteFooterHolder(root);
		ListView notesList = (ListView) root.findViewById(ReaderViewIds.notes_list);
		Bundle extras = this.getArguments();
		String opfId = extras.getString("bookid");
		notesAdapter = new NoteListAdapter(this.getActivity(), opfId);
		notesList.setAdapter(notesAdapter);
		notesList.setClickable(true);
		notesAdapter.onResume();
		notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				ReadingRecord item = (ReadingRecord) parentView.getAdapter().getItem(position);
				HashMap<String, String> actionObject = new HashMap<String, String>();
				actionObject.put("opfId", item.getChecksum());
				actionObject.put("classId", item.getBookId());
				actionObject.put("selectionText", item.getFileName());
				// The map carries the record's checksum, book id, file name and a fixed selection
				// type of "2". Without a listener nothing is forwarded or logged, but the activity
				// still finishes.
				actionObject.put("selectionType", Integer.toString(2));
				if (noteListener != null) {
					noteListener.onBookmarksLoaded(actionObject);
					new NotebookActivity();
					NotebookActivity.recordEvent2("noteItemClick", "notes", item.getDeviceId());
				}
				getActivity().finish();
			}
		});
		return root;
	}
}
