/*
 * Lists a book's bookmarks and, when one is tapped, sends the PDF viewer to the bookmarked page,
 * logs the tap and finishes the hosting activity. onCreateView reads the "bookid" argument, builds
 * and registers the bookmark adapter, fills it, and installs the tap handler that turns each
 * record's title into a page number. The adapter and footer holder are static, so refreshBookmarks
 * and getHolder act on whichever instance built its view last, and they need onCreateView to have
 * run first.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.notes.BookmarkAdapter2;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.soldebex.pdfnet.viewer.CompleteReaderPDFViewCtrl;

public class BookmarksFragment extends Fragment implements View.OnClickListener {
	/**
	 * Replaced on every onCreateView; refreshBookmarks dereferences it without a check, so it must
	 * not be called before a view exists.
	 */
	private static BookmarkAdapter2 bookmarksAdapter;
	private static NoteFooterHolder holder;
	private LocalBook items;
	private BookstoreRepository bookStore;

	public static NoteFooterHolder getHolder() {
		return holder;
	}

	public static void refreshBookmarks() {
		bookmarksAdapter.refreshList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutIds.tab_hilitelist, container, false);
		holder = new NoteFooterHolder(root);

		ListView hilitesList = (ListView) root.findViewById(ReaderViewIds.hlist);
		Bundle extras = this.getArguments();
		// getArguments must carry a "bookid" string; the same id drives both the repository lookup
		// and the adapter.
		String opfId = extras.getString("bookid");
		pdfViewCtrl = SoldeBexReaderActivity.getViewCtrl();
		bookStore = BookstoreSyncManager.getInstance(this.getActivity());
		items = bookStore.getBookByTitle(opfId);
		bookmarksAdapter = new BookmarkAdapter2(this.getActivity(), opfId);

		bookmarksAdapter.register();
		hilitesList.setAdapter(bookmarksAdapter);
		refreshBookmarks();
		hilitesList.setClickable(true);
		hilitesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				ReadingRecord item = (ReadingRecord) parentView.getAdapter().getItem(position);
				if (pdfViewCtrl != null && item != null) {

					String pagenum = item.getTitle();
					int pageno = 0;
					// Titles come as "Cover...Page" (page 1), "Page No N", "Page N", or a plain
					// number. A title with no text after its prefix leads nowhere; any other format makes
					// parseInt throw.
					if (pagenum.contains("Page")) {
						if (pagenum.contains("Cover")) {
							String no = "1";

							pageno = Integer.parseInt(no);
						} else if (pagenum.contains("Page No")) {
							// Worked example: "Page No 12" splits into "" and "12", giving page
							// 12; in the branch below, "Page 7" splits into "" and "7", giving
							// page 7.
							String[] parts = pagenum.split("Page No ");
							if (parts.length < 2) {
								return;
							}
							String no = parts[1];
							Log.i(this.getClass().getSimpleName(), "setOnCheckedChangeListener----- " + no);
							pageno = Integer.parseInt(no);
						} else {
							String[] parts = pagenum.split("Page ");
							if (parts.length < 2) {
								return;
							}
							String no = parts[1];
							Log.i(this.getClass().getSimpleName(), "setOnCheckedChangeListener----- " + no);
							pageno = Integer.parseInt(no);
						}
					} else {
						pageno = Integer.parseInt(item.getTitle());
					}
					// The page is set first, then the tap is logged with the formatted timestamp
					// from getIsbn, and only then is the hosting activity finished.
					pdfViewCtrl.gotoPageNumber(pageno);
					PDFNotebookActivity.recordEvent3("bookmarkItemClick", "createdDate",
							PDFNotebookActivity.formatTimestamp(item.getIsbn()));
					getActivity().finish();
				}
			}
		});
		return root;
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Set from the reader activity when the view is built; if no viewer exists at that moment,
	 * taps on bookmarks do nothing.
	 */
	CompleteReaderPDFViewCtrl pdfViewCtrl;

	/**
	 * Runs on every resume, hiding the footer's color views through the shared static holder
	 * before the superclass resume.
	 */
	@Override
	public void onResume() {
		holder.setColorViewsHidden(true);
		super.onResume();
	}
}
