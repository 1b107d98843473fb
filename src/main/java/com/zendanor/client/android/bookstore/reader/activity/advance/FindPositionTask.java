/*
 * Finds, off the UI thread, the index in the fragment's media list whose identifier equals the
 * fragment's current media point. It then moves the pager to that page and makes the pager visible
 * on the UI thread. The untyped AsyncTask callbacks only cast their values and forward them to the
 * typed helpers.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.os.AsyncTask;
import android.view.View;

import com.zendanor.epub.model.ncx.nav.SpineItem;

class FindPositionTask extends AsyncTask{
	private SpineItem mediaPoint;
	final ImageViewerFragment reader;
	public FindPositionTask(ImageViewerFragment reader, SpineItem mediaPoint){
		this.reader = reader;
		this.mediaPoint = mediaPoint;
	}
	
	protected Integer findPosition(Void... params){
		int position = 0;
		// Stops at the first match; if no identifier matches, the position stays 0 and the pager
		// opens on the first page.
		for(int i = 0; i  <  reader.mediaPoints.size(); i++){
			if(reader.mediaPoints.get(i).getIdentifier().equals(reader.currentMediaPoint.getIdentifier())){
				position = i;
				break;
			}
		}
		
		return position;
	}
	
	protected void applyPosition(Integer position){
		super.onPostExecute(position);
		
		reader.pager.setCurrentItem(position);
		reader.pager.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.findPosition((Void[])params);
	}
	@Override
	protected void onPostExecute(Object result) {
		this.applyPosition((Integer)result);
	}
}
