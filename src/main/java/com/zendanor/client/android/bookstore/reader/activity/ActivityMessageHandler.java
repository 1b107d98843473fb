package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.zendanor.client.android.bookstore.reader.commons.view.BlockingProgressDialog;

/**
 * Dispatches loader result codes to the adapter, a ResultListener (the notebook list adapters,
 * EPUB and PDF); only code 6 checks the adapter's type first.
 */
public class ActivityMessageHandler extends Handler {

	/** What a notebook list adapter does when the loader's list, colour filter or search is in. */
	public interface ResultListener {
		void onDataLoaded();

		void onColorFilterApplied();

		void onSearchFilterApplied();
	}


	/**
	 * The view helper.
	 */
	private BlockingProgressDialog viewHelper;

	private BaseAdapter adapter;

	/**
	 * The context.
	 */
	private Context context;

	public ActivityMessageHandler(BaseAdapter adapter, Context context) {
		this.adapter = adapter;
		this.context = context;
		viewHelper = new BlockingProgressDialog(this.context);
	}
	@Override
	public void handleMessage(Message msg){
		switch (msg.what){
			// Codes match NoteListLoader request types. Code 7, sent before each load, falls to
			// the default branch and does nothing.
			case 0:
				 ((ResultListener)adapter).onDataLoaded();
			     break;
			 case 1:
				 adapter.notifyDataSetChanged();
				 break;
			 case 2:
				 ((ResultListener)adapter).onColorFilterApplied();
				 adapter.notifyDataSetChanged();
				 break;
			 case 3:
				 ((ResultListener)adapter).onDataLoaded();
				 adapter.notifyDataSetChanged();
				 break;
			 case 5:
				 ((ResultListener)adapter).onDataLoaded();
				 break;
			 case 6:
				 if(adapter instanceof ResultListener)
				 ((ResultListener)adapter).onDataLoaded();
				 break;
			 case 8:
				 ((ResultListener)adapter).onColorFilterApplied();
				 adapter.notifyDataSetChanged();
				 break;
			 case 9:
				 ((ResultListener)adapter).onSearchFilterApplied();
				 adapter.notifyDataSetChanged();
				 break;
			 case 10:
				 ((ResultListener)adapter).onSearchFilterApplied();
				 adapter.notifyDataSetChanged();
				 break;
			 case 11:
				 ((ResultListener)adapter).onSearchFilterApplied();
				 adapter.notifyDataSetChanged();
				 break;
			 case 12:
				 ((ResultListener)adapter).onDataLoaded();
				 adapter.notifyDataSetChanged();
				 break;
			 case 13:
				 ((ResultListener)adapter).onDataLoaded();
				 adapter.notifyDataSetChanged();
				 break;
			case 15:
				 ((ResultListener)adapter).onDataLoaded();
				 break;
			case 16:
				 System.out.println("PDFNotesAdapter : EpubSelectionHandler = REQUEST_INIT_PDF_NOTE ");
				 ((ResultListener)adapter).onDataLoaded();
				 break;
			 case 17:
				 ((ResultListener)adapter).onSearchFilterApplied();
				 adapter.notifyDataSetChanged();
			     break;

			 case 18:
				 ((ResultListener)adapter).onSearchFilterApplied();
				 adapter.notifyDataSetChanged();
				 break;

			 case 19:
				 ((ResultListener)adapter).onDataLoaded();
				 adapter.notifyDataSetChanged();
				 break;
			 case 20:
				 ((ResultListener)adapter).onDataLoaded();
				 adapter.notifyDataSetChanged();
				 break;

			case 21:
				((ResultListener)adapter).onDataLoaded();
				break;

			case 22:
				((ResultListener)adapter).onDataLoaded();
				adapter.notifyDataSetChanged();
				break;


			 default:
				 break;

		 }
		super.handleMessage(msg);
	}

}
