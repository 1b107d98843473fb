/*
 * Resolves, in the background, the navigation point and chapter for a media item so the reader can
 * resume at it, then closes the image viewer on the UI thread. The nav point's title text is used
 * as an href, and its part after '#' becomes the reader's pending anchor.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.os.AsyncTask;

import com.zendanor.epub.model.ncx.nav.NavPoint;
import com.zendanor.epub.model.ncx.nav.SpineItem;
import com.zendanor.epub.opf2.SpineItemRef;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bsa.provider.BookDatabaseHelper;

class LoadContentTask extends AsyncTask{
	SpineItem mediaPoint;
	private BookDatabaseHelper bookProvider;
	final ImageViewerFragment reader;
	public LoadContentTask(ImageViewerFragment reader, SpineItem mediaPoint){
		this.reader = reader;
		this.mediaPoint = mediaPoint;
		bookProvider = new BookDatabaseHelper(reader.reader,EpubManager.getInstance().getSelectedBook().getBookId());
	}
	
	protected Void loadContent(Void... params){
		NavPoint navPoint = bookProvider.getNavPointForMedia(mediaPoint.getIdentifier());
		reader.currentNavPoint = navPoint;
		String shref = reader.currentNavPoint.getTitle().getText();
		String anchorId = "";
		if(shref != null && shref.length() > 0){
			// For example "ch3.xhtml#fig2" sets the pending anchor "#fig2" and looks up chapter
			// "ch3.xhtml". An href with no '#', or an empty or null one, clears any pending
			// anchor.
			if(shref.contains("#")){
				String[] chunks = shref.split("#");
				anchorId = "#"+chunks[1];
				reader.reader.setPendingAnchor(anchorId);
			} else
				reader.reader.setPendingAnchor((String)null);
	    
		}else
			reader.reader.setPendingAnchor((String)null);
	    // The chapter is looked up by the href without its anchor.
	    SpineItemRef aspineRef = reader.readerApp.getChapterByHref(anchorId.length() > 0 ? shref.split("#")[0] : shref);
	    reader.reader.currentChapter = aspineRef;
		return null;
	}

	/**
	 * Runs on the UI thread only after loadContent has stored the nav point and chapter on the
	 * fragment and activity.
	 */
	protected void onContentLoaded(Void v){
		super.onPostExecute(v);
		reader.closeReader();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.loadContent((Void[])params);
	}
	@Override
	protected void onPostExecute(Object result) {
		this.onContentLoaded((Void)result);
	}
}
