/*
 * Runs a scrollTo script through the static webViewTransport, passing the session's getBrightness
 * value and the web view's measured width, then rebuilds the options menu. setupReader must have
 * created webViewTransport first.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.support.v4.app.ActivityCompat;

class ScrollRestoreRunnable implements Runnable {
	final ScrollRestoreListener owner;

	ScrollRestoreRunnable(ScrollRestoreListener listener) {
		super();
		owner = listener;
	}

	@Override
	public void run() {
		ReaderFragment.webViewTransport.getWebView().loadUrl("javascript:scrollTo("+owner.owner.readerSession.getBrightness()+","+owner.owner.webView.getMeasuredWidth()+")");
		 ActivityCompat.invalidateOptionsMenu(owner.owner.epubReader);
	}
	
}
