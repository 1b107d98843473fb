/*
 * Final step of the page-setup chain. It reads the view from the Bundle, stores its URL in the
 * shared static currentUrl, and then tells the web view's page-load listener, when one is set,
 * that loading finished.
 */
package com.zendanor.client.android.epub3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PageLoadHandler extends Handler {

	final Epub3WebViewClient owner;

	PageLoadHandler(Epub3WebViewClient client) {
		super();
		owner = client;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {

		Bundle bundle = msg.getData();
		CustomEpub3WebView view = (CustomEpub3WebView) bundle
				.getSerializable("WebViewKey");


		CustomEpub3WebView.currentUrl = view.getUrl();

		Log.i("EPUB3 WebView",
				"notifyPageLoadFinishHandler : view.getUrl() : "
						+ view.getUrl());

		if (owner.webView.pageLoadListener != null) {

			owner.webView.pageLoadListener.onPageLoadFinished(view);

		}

	}

}
