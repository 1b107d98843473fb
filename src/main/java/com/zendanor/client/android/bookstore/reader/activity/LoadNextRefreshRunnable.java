/*
 * Posted by LoadNextChapterListener; rebuilds the options menu so the bookmark state matches the
 * chapter just loaded.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.support.v4.app.ActivityCompat;

class LoadNextRefreshRunnable implements Runnable {
	final LoadNextChapterListener owner;

	LoadNextRefreshRunnable(LoadNextChapterListener listener) {
		super();
		owner = listener;
	}

	@Override
	public void run() {
		ActivityCompat.invalidateOptionsMenu(owner.owner.epubReader);
	}
	
}
