/*
 * Refreshes one notes, highlights or bookmarks list adapter on the thread of this Handler's
 * Looper, in response to codes that NoteListLoader posts after reloading records in the
 * background. Each code in handleMessage matches the request type the loader ran. The code picks
 * the adapter class that the held adapter is cast to and the refresh method to call. Most codes
 * then also call notifyDataSetChanged so the list redraws.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.zendanor.client.android.bookstore.reader.commons.view.BlockingProgressDialog;
import com.zendanor.client.android.bookstore.reader.notes.BookmarkAdapter;
import com.zendanor.client.android.bookstore.reader.notes.BookmarkAdapter2;
import com.zendanor.client.android.bookstore.reader.notes.HighlightAdapter;
import com.zendanor.client.android.bookstore.reader.notes.HighlightAdapter2;
import com.zendanor.client.android.bookstore.reader.notes.NoteListAdapter;
import com.zendanor.client.android.bookstore.reader.notes.NoteListAdapter2;

public class ActivityMessageHandler extends Handler {


	/**
	 * The view helper.
	 */
	private BlockingProgressDialog viewHelper;

	private BaseAdapter adapter;

	/**
	 * The context.
	 */
	private Context context;

	/**
	 * The adapter must be of the concrete class that later codes cast it to; each handler serves
	 * exactly one adapter for its whole life.
	 */
	public ActivityMessageHandler(BaseAdapter adapter, Context context) {
		this.adapter = adapter;
		this.context = context;
		viewHelper = new BlockingProgressDialog(this.context);
	}
	@Override
	public void handleMessage(Message msg){
		// Codes match NoteListLoader request types. A code whose cast does not fit the adapter's
		// actual class throws ClassCastException; only code 6 checks with instanceof first and
		// skips otherwise.
		switch (msg.what){
			// This code and codes 5, 6, 15, 16 and 21 call no notifyDataSetChanged here, so any
			// redraw is left to the adapter method.
			case 0:
				 ((HighlightAdapter)adapter).refreshList();
			     break;
			 case 1:
				 adapter.notifyDataSetChanged();
				 break;
			 case 2:
				 ((HighlightAdapter)adapter).refreshSorted();
				 adapter.notifyDataSetChanged();
				 break;
			 case 3:
				 ((HighlightAdapter)adapter).refreshList();
				 adapter.notifyDataSetChanged();
				 break;
			 case 5:
				 ((BookmarkAdapter)adapter).refresh();
				 break;
			 case 6:
				 if(adapter instanceof NoteListAdapter)
				 ((NoteListAdapter)adapter).refreshNotes();
				 break;
			 case 8:
				 ((NoteListAdapter)adapter).reloadNotes();
				 adapter.notifyDataSetChanged();
				 break;
			 case 9:
				 ((HighlightAdapter)adapter).refreshFiltered();
				 adapter.notifyDataSetChanged();
				 break;
			 case 10:
				 ((NoteListAdapter)adapter).reloadFromDatabase();
				 adapter.notifyDataSetChanged();
				 break;
			 case 11:
				 ((BookmarkAdapter)adapter).reload();
				 adapter.notifyDataSetChanged();
				 break;
			 case 12:
				 ((NoteListAdapter)adapter).refreshNotes();
				 adapter.notifyDataSetChanged();
				 break;
			 case 13:
				 ((BookmarkAdapter)adapter).refresh();
				 adapter.notifyDataSetChanged();
				 break;
			case 15:
				 ((HighlightAdapter2)adapter).refreshHighlights();
				 break;
			case 16:
				 System.out.println("PDFNotesAdapter : EpubSelectionHandler = REQUEST_INIT_PDF_NOTE ");
				 ((NoteListAdapter2)adapter).refreshNotes();
				 break;
			 case 17:
				 ((HighlightAdapter2)adapter).refreshSearchResults();
				 adapter.notifyDataSetChanged();
			     break;

			 case 18:
				 ((NoteListAdapter2)adapter).refreshSearchResults();
				 adapter.notifyDataSetChanged();
				 break;

			 case 19:
				 ((HighlightAdapter2)adapter).refreshHighlights();
				 adapter.notifyDataSetChanged();
				 break;
			 case 20:
				 ((NoteListAdapter2)adapter).refreshNotes();
				 adapter.notifyDataSetChanged();
				 break;

			case 21:
				((BookmarkAdapter2)adapter).refreshList();
				break;

			case 22:
				((BookmarkAdapter2)adapter).refreshList();
				adapter.notifyDataSetChanged();
				break;


			 // Code 7, which NoteListLoader sends before every request, and every other unlisted
			 // code do nothing here.
			 default:
				 break;

		 }
		super.handleMessage(msg);
	}

}
