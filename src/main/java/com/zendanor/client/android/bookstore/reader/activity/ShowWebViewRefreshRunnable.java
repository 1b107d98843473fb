/*
 * Posted by ShowWebViewListener after the slide-in ends; rebuilds the options menu so the bookmark
 * state is recomputed.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.support.v4.app.ActivityCompat;

class ShowWebViewRefreshRunnable implements Runnable {
	final ShowWebViewListener owner;

	ShowWebViewRefreshRunnable(ShowWebViewListener listener) {
		super();
		owner = listener;
	}

	@Override
	public void run() {
		ActivityCompat.invalidateOptionsMenu(owner.owner.epubReader);
	}
	
}
