/*
 * Runs one BookmarkManager step on its own thread: LOAD_ANNOTATIONS loads the chapter's records
 * and INDEX_BOOKMARKS builds the page-label map from them.
 */
package com.zendanor.client.android.bookstore.reader.activity;

class PageLoadThread extends Thread {

	public static final int LOAD_ANNOTATIONS = 0;
	public static final int INDEX_BOOKMARKS = 1;
	private int action = -1;
	private String contentUrl;
	private String chapterId;
	private float totalLength;
	private float singleLength;

	final BookmarkManager manager;

	PageLoadThread(BookmarkManager manager, int action, String contentUrl, String chapterId, float totalLength, float singleLength) {
		this.manager = manager;
		this.action = action;
		this.contentUrl = contentUrl;
		this.chapterId = chapterId;
		this.totalLength = totalLength;
		this.singleLength = singleLength;
	}

	@Override
	public void run() {
		// The interrupt flag is checked only before the call, so an interrupt after the call
		// begins does not stop it; any other action value does nothing.
		switch(action) {
		case LOAD_ANNOTATIONS:
			if(!isInterrupted())
				manager.loadAnnotations(chapterId, contentUrl);
			else
				return;
			break;
		case INDEX_BOOKMARKS:
			if(!isInterrupted())
				manager.indexBookmarks(chapterId, contentUrl, totalLength, singleLength);
			else
				return;
			break;
		}

		super.run();
	}
}
