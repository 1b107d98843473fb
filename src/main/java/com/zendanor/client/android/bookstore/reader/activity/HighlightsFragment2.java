/*
 * Lists a book's highlights and, when one is tapped, sends the PDF viewer to its page, logs the
 * tap and finishes the hosting activity. onCreateView reads the "bookid" argument, creates and
 * registers the highlight adapter, fills it and sets the tap handler. The adapter and footer
 * holder sit in static fields, so filterHighlights, refreshHighlights and getHolder reach the
 * instance whose view was built last and need that view to exist.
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
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.notes.HighlightAdapter2;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.soldebex.pdfnet.viewer.CompleteReaderPDFViewCtrl;

public class HighlightsFragment2 extends Fragment implements View.OnClickListener {
	private static HighlightAdapter2 highlightsAdapter;
	private static NoteFooterHolder holder;
	private LocalBook items;
	private BookstoreRepository bookStore;

	public static NoteFooterHolder getHolder() {
		return holder;
	}

	/**
	 * Passes the filter text to the adapter's search; valid only after onCreateView has created
	 * the adapter.
	 */
	public static void filterHighlights(final String filterString) {

		highlightsAdapter.search(filterString);

	}

	public static void refreshHighlights() {
		highlightsAdapter.refreshHighlights();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutIds.tab_hilitelist, container, false);
		holder = new NoteFooterHolder(root);

		ListView hilitesList = (ListView) root.findViewById(ReaderViewIds.hlist);
		Bundle extras = this.getArguments();
		String opfId = extras.getString("bookid");
		pdfViewCtrl = SoldeBexReaderActivity.getViewCtrl();
		bookStore = BookstoreSyncManager.getInstance(this.getActivity());
		
		items = bookStore.getBookByTitle(opfId);
		
		highlightsAdapter = new HighlightAdapter2(this.getActivity(), opfId);

		highlightsAdapter.register();
		hilitesList.setAdapter(highlightsAdapter);
		refreshHighlights();
		hilitesList.setClickable(true);
		hilitesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				ReadingRecord item = (ReadingRecord) parentView.getAdapter().getItem(position);
				if (pdfViewCtrl != null && item != null) {
					// Each highlight's title must be a plain integer page number such as "42"; any
					// other text makes parseInt throw.
					int pageno = Integer.parseInt(item.getTitle());
					String name = item.getFileName();

					pdfViewCtrl.gotoPageNumber(pageno);
					// The tap is logged with the item's cover path as its value before the hosting
					// activity finishes.
					PDFNotebookActivity.recordEvent3("highlightItemClick", "highlights", item.getCoverPath());
					getActivity().finish();
				} else {
					// Reached when no viewer was available at onCreateView or the adapter returned
					// null; the tap only prints a message and the activity stays open.
					System.out.println("tronHighlightAdapter is null");
				}
			}
		});
		return root;
	}

	@Override
	public void onClick(View view) {

	}



	CompleteReaderPDFViewCtrl pdfViewCtrl;

	@Override
	public void onResume() {
		holder.setColorViewsHidden(true);
		super.onResume();
	}
}
