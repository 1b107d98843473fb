/*
 * Loads one book's highlights, notes or bookmarks from the repository on a background thread and
 * reports back through an ActivityMessageHandler. The constructor fixes the book, by title, and
 * the request type. startWithPendingNotes, startColorFilter or startSearch stores its input and
 * starts the thread; a Thread starts only once, so each instance serves one request. run sends
 * code 7, may clear deleted records, reloads category 1, 2 or 3, may filter by colour or search
 * text, then sends the request type as the done code. Callers read results through the getters.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteListLoader extends  Thread implements Handler.Callback {

    /** The notebook screen a deleted record's change is handed to (NotebookActivity). */
    public interface NoteActionListener {
        /**
         * Receives the record, its getTimeSpent category and its getChecksum text; the
         * constructing context must implement this.
         */
        void forwardEvent(ReadingRecord readingRecord, int selectedOption, String notetext);
    }

    /**
     * The handler.
     */
    private ActivityMessageHandler handler;
    private Context context;
    int requestType;
    private String searchQuery="";
    /**
     * Static, so the colour set by any loader is shared by every instance until the next
     * startColorFilter.
     */
    private static String colorFilter;
    private BookstoreRepository dataStore;
    private List<ReadingRecord> pendingNotes;
    private List<ReadingRecord> selectionList;
    private LocalBook bookEntity;
    private List<ReadingRecord> colorFilteredNotes;
    private List<ReadingRecord> searchResults;

    /**
     * run reads this book's id for every listed request type, so the title must match a stored
     * book.
     */
    public NoteListLoader(Context context, ActivityMessageHandler handler, int requestType, String bookTitle){
        this.handler = handler;
        this.context = context;
        this.requestType=requestType;
        dataStore = BookstoreSyncManager.getInstance(context);
        bookEntity = dataStore.getBookByTitle(bookTitle);
    }

    /**
     * Each pending record that isFinished and belongs to the category is handled. One with a
     * positive getLastPage is kept but cleared (bookmarked false, page total 0); any other is
     * deleted by getStartPage. The listener is told in both cases, before the deletion in the
     * second.
     */
    private void syncDeletedNotes(int category) {
        for(int i = 0; (pendingNotes != null) && (i < pendingNotes.size()); i++) {
            ReadingRecord rec = pendingNotes.get(i);
            if(rec.isFinished() && (category == rec.getTimeSpent())) {
                if(rec.getLastPage() > 0) {
                    rec.setBookmarked(false);
                    rec.setPageTotal(0);
                    dataStore.updateBookmark(rec);
                    notifyNoteActivity(rec);
                }
                else {
                    // Post the change
					notifyNoteActivity(rec);
                    dataStore.deleteBookmarkById(rec.getStartPage());
                }
            }
        }

    }




    /**
     * The context must implement NoteActionListener or the cast fails; this runs on the loader
     * thread, not the UI thread.
     */
    private void notifyNoteActivity(final ReadingRecord rec) {
        ((NoteActionListener)context).forwardEvent(rec, rec.getTimeSpent(), rec.getChecksum());
    }

    /**
     * Same selection as syncDeletedNotes, but cleared records go through markDeleted and the rest
     * through setBookmarkValue with their content URI. No listener is told, and the result counts
     * are only logged.
     */
    private void deleteLocalNotes(int category) {
        for(int i = 0; (pendingNotes != null) && (i < pendingNotes.size()); i++) {
            ReadingRecord rec = pendingNotes.get(i);
            if(rec.isFinished() && (category == rec.getTimeSpent())) {
                if(rec.getLastPage() > 0) {
                    rec.setBookmarked(false);
                    rec.setPageTotal(0);
                    boolean deleted  = dataStore.markDeleted(rec) > 0;
                    Log.d("EPubSelectionThread", "deleteNoteListPDF="+deleted);
                }
                else {
                    boolean deleted = dataStore.setBookmarkValue(rec.getStartPage(), rec.getContentUri()) > 0;
                    Log.d("", "deleteNoteListPDF="+deleted);
                }
            }
        }
    }

    public List<ReadingRecord> getSelectionList(){
        return this.selectionList;
    }

    // Stores the pending notes and starts the thread.
    public boolean startWithPendingNotes(List<ReadingRecord> mNotes, int category) {
        // Must be set before the thread starts, since run reads pendingNotes for request types 3,
        // 12, 13, 19, 20 and 22.
        this.pendingNotes = mNotes;
        this.start();

        return false;
    }

    public void startColorFilter(String color) {
        // Only request types 2 and 8 read this, in filterByColor.
        this.colorFilter = color;

        this.start();

    }

	public void loadSelection(String isbn, int timeSpent) {
		selectionList = dataStore.getAnnotations(isbn, timeSpent);
        Log.d("epubselection","mEpubSlectionList size="+selectionList.size());
		// Reversing HighlightComparator sorts by ISBN descending, with null ISBNs first.
		Collections.sort(selectionList,Collections.reverseOrder(new HighlightComparator()));
	}

    public List<ReadingRecord> filterBySearch(int category) {
        // On an empty query the result is the selection list object itself, not a copy, so
        // getSearchResults and getSelectionList then return the same list.
        searchResults = new ArrayList<ReadingRecord>();

        // An empty query returns the whole selection list without filtering by category. The match
        // ignores case.
        if(searchQuery.equals(""))
            searchResults = selectionList;
        else {
            for (int i = 0; (selectionList != null) && (i < selectionList.size()); i++) {
                final ReadingRecord rec = selectionList.get(i);
                String title = rec.getCoverPath();

                // Example: query "Sea" matches a record whose getCoverPath is "Deep sea notes"
                // when its category equals the argument; a null path never matches.
                if ((title != null) && (title.toLowerCase().contains(searchQuery.toLowerCase())) && (rec.getTimeSpent() == category))
                    searchResults.add(rec);
            }
        }
        return searchResults;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells a Handler using this callback that the message was not handled, so
        // the Handler's own handleMessage runs.
        return false;
    }


    public List<ReadingRecord> getFilteredByColor() {
        return colorFilteredNotes;
    }
	/**
	 * Send message.
	 *
	 * @param m
	 *            the message code
	 */
	private void sendMessage(int m) {

		// The handler delivers the message on its Looper's thread, so the adapter refresh happens
		// there, not on this loader thread.
		Message msg = handler.obtainMessage();
		msg.what = m;
		handler.sendMessage(msg);
	}

	@Override
	public void run() {

		// Every listed request sends 7, does its work, then sends its own type, which
		// ActivityMessageHandler matches. Types 3, 12 and 13 run syncDeletedNotes first and 19, 20
		// and 22 run deleteLocalNotes. Types 2 and 8 filter by colour, and 9, 10, 11, 17 and 18 by
		// search text.
		switch (requestType) {
			case 0:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 1);
				sendMessage(0);
				break;
			case 2:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 1);
				filterByColor(1);
				sendMessage(2);
				break;
			case 3:
				sendMessage(7);
				// Clearing runs before the reload so the loaded list already reflects it.
				syncDeletedNotes(1);
				loadSelection(bookEntity.getBookId(), 1);
				sendMessage(3);
				break;
			case 5:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 3);
				sendMessage(5);
				break;
			case 6:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 2);
				sendMessage(6);
				break;
			case 8:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 2);
				filterByColor(2);
				sendMessage(8);
				break;
			case 9:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 1);
				filterBySearch(1);
				sendMessage(9);
				break;
			case 10:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 2);
				filterBySearch(2);
				sendMessage(10);
				break;
			case 11:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 3);
				filterBySearch(3);
				sendMessage(11);
				break;
			case 12:
				sendMessage(7);
				syncDeletedNotes(2);
				loadSelection(bookEntity.getBookId(), 2);
				sendMessage(12);
				break;
			case 13:
				sendMessage(7);
				syncDeletedNotes(3);
				loadSelection(bookEntity.getBookId(), 3);
				sendMessage(13);
				break;
			case 15:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 1);
				sendMessage(15);
				break;
			case 16:
				sendMessage(7);
				System.out.println("PDFNotesFragment : PDFNotesAdapter : EpubSelectionHandler.REQUEST_INIT_PDF_NOTE : ");
				loadSelection(bookEntity.getBookId(), 2);
				sendMessage(16);
				break;
			case 17:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 1);
				filterBySearch(1);
				sendMessage(17);
				break;
			case 18:
				sendMessage(7);
				loadSelection(bookEntity.getBookId(), 2);
				filterBySearch(2);
				sendMessage(18);
				break;

			case 19:
				sendMessage(7);

				deleteLocalNotes(1);

				loadSelection(bookEntity.getBookId(), 1);
				sendMessage(19);
				break;

			case 20:
				sendMessage(7);

				deleteLocalNotes(2);

				loadSelection(bookEntity.getBookId(), 2);
				sendMessage(20);
				break;

			case 21:
				sendMessage(7);
				System.out.println("pdfbookmarks : pdfbookmarks : ");
				loadSelection(bookEntity.getBookId(), 3);
				sendMessage(21);
				break;

			case 22:
				sendMessage(7);

				deleteLocalNotes(3);

				loadSelection(bookEntity.getBookId(), 3);
				sendMessage(22);
				break;

			// Types 1, 4, 7, 14 and all others send nothing.
			default:
				break;

		}

		// This loader was built without a Runnable target, so Thread.run does nothing here.
		super.run();
	}

	private List<ReadingRecord> filterByColor(int timeSpent){
		colorFilteredNotes = new ArrayList<ReadingRecord>();
		// "all_color" keeps the whole selection list object. Otherwise a record is kept when its
		// getNote equals the filter, a null note counting as an empty string, and its category
		// matches.
		if(colorFilter.equals("all_color"))
			colorFilteredNotes = selectionList;
		else {
			for (int i = 0; (selectionList != null) && (i < selectionList.size()); i++) {
				final ReadingRecord rec = selectionList.get(i);

				String color = rec.getNote();
				if((colorFilter != null) && ((colorFilter).equals(color != null ? color : "")) &&
						(rec.getTimeSpent().intValue() == timeSpent)) {
					colorFilteredNotes.add(rec);
				}
			}

		}
		return colorFilteredNotes;
	}

	public static String getColorFilter(){
		return colorFilter;
	}


	public List<ReadingRecord> getSearchResults() {
		return searchResults;
	}


	public void startSearch(int timeSpent, String query) {
		// run reads the query in the search request types, so it must be stored before start.
		this.searchQuery = query;

		this.start();

	}


}
