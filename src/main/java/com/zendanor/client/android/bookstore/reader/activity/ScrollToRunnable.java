package com.zendanor.client.android.bookstore.reader.activity;

/**
 * Scrolls by the page index and the measured width, the same as ScrollRestoreRunnable.
 */
class ScrollToRunnable implements Runnable {
	final ScrollToEndListener owner;

	ScrollToRunnable(ScrollToEndListener listener) {
		super();
		owner = listener;
	}

	@Override
	public void run() {
		ReaderFragment.webViewTransport.getWebView().loadUrl("javascript:scrollTo("+owner.owner.readerSession.getBrightness()+","+owner.owner.webView.getMeasuredWidth()+")");
		 android.support.v4.app.l.a(owner.owner.epubReader);
	}

	
}
