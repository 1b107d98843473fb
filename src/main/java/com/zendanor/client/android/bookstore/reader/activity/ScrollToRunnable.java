/*
 * Same effect as ScrollRestoreRunnable: a scrollTo script through the static webViewTransport with
 * the session's getBrightness value and the view's measured width, then a menu rebuild.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.support.v4.app.ActivityCompat;

class ScrollToRunnable implements Runnable {
	final ScrollToEndListener owner;

	ScrollToRunnable(ScrollToEndListener listener) {
		super();
		owner = listener;
	}

	@Override
	public void run() {
		ReaderFragment.webViewTransport.getWebView().loadUrl("javascript:scrollTo("+owner.owner.readerSession.getBrightness()+","+owner.owner.webView.getMeasuredWidth()+")");
		 ActivityCompat.invalidateOptionsMenu(owner.owner.epubReader);
	}

	
}
