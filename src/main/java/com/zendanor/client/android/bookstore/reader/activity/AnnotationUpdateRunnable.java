/*
 * Posted to the UI thread by ReaderFragment.onNoteAction, it removes one annotation from the
 * reader. It acts only when the opfId it was built with equals the session's current book id, so
 * an update for a different chapter or book is dropped. Action 1 removes a highlight, 2 removes a
 * note and 3 removes a bookmark entry.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.support.v4.app.ActivityCompat;

import com.zendanor.client.android.bsa.data.model.ReadingRecord;

class AnnotationUpdateRunnable implements Runnable {
	final ReaderFragment owner;
	private final int actionType;
	private final String opfId;
	private final ReadingRecord annotation;

	AnnotationUpdateRunnable(final ReaderFragment fragment, final String opfId2, final int actionType, final ReadingRecord ui) {
		super();
		owner = fragment;
		opfId = opfId2;
		this.actionType = actionType;
		annotation = ui;
	}

	@Override
	public void run() {
		// loadCurrentChapterHtml sets getBookId to the current chapter's idref, so this compares
		// against the chapter now shown.
		if (opfId.equals(owner.readerSession.getBookId())) {

			switch (actionType) {
			case 1:
				ReaderFragment.executeScript("Hilite.removeHighlight('dt" + annotation.getStartPage() + "');", owner.webView);
				break;

			case 2:
				ReaderFragment.executeScript("Hilite.removeNote('dt" + annotation.getStartPage() + "');", owner.webView);
				break;
			case 3:
				if (annotation != null) {

					owner.bookmarks.removeBookmarkEntry(annotation);
					// Rebuilding the options menu makes onPrepareOptionsMenu run again and reset
					// the bookmark icon after the removal.
					ActivityCompat.invalidateOptionsMenu(owner.epubReader);

				}
				break;
			default:
				break;
			}
		}
		
	}
	
}
