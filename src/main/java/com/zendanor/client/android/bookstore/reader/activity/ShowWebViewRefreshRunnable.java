package com.zendanor.client.android.bookstore.reader.activity;

class ShowWebViewRefreshRunnable implements Runnable {
	final ShowWebViewListener owner;

	ShowWebViewRefreshRunnable(ShowWebViewListener listener) {
		super();
		owner = listener;
	}

	@Override
	public void run() {
		android.support.v4.app.l.a(owner.owner.epubReader);
	}
	
}
