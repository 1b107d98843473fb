/*
 * Drives page loading for CustomEpub3WebView. It tells the page-load listener when a load starts,
 * injects the reader scripts when a page finishes, and starts the delayed setup chain. Links never
 * navigate inside the WebView itself. URLs starting with "file" go to the reader's internal-link
 * handling, those starting with "http" (which includes https) go to its external-link handling,
 * and all others are dropped.
 */
package com.zendanor.client.android.epub3;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page setup runs as a chain: onPageFinished, then PageFinishHandler after 300 ms, then
 * PageLoadHandler after another 500 ms, and finally pageLoadListener.onPageLoadFinished.
 */
class Epub3WebViewClient extends WebViewClient {

	final CustomEpub3WebView webView;

	Handler pageLoadHandler;
	
	private Handler pageFinishHandler = new PageFinishHandler(this);
	
	Epub3WebViewClient(CustomEpub3WebView view) {
		
		super();
		
		// Package-visible because PageFinishHandler posts the final step of the chain through it.
		pageLoadHandler = new PageLoadHandler(this);
		
		webView = view;

	}
	
	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

		// Records the view that finished, so the videosource() call just below runs against it.
		webView.currentWebView = (CustomEpub3WebView) view;

		Log.i("EPUB3 WebView", "onPageFinished() : view.getUrl() : "
				+ view.getUrl());

		webView.scriptInjector.setEpub3Reader(webView.getEpub3Reader());
		webView.scriptInjector.injectJavaScript((CustomEpub3WebView) view);
		CustomEpub3WebView.executeJavaScript("videosource()", webView.currentWebView);

		// Run the page setup scripts after a short delay
		Bundle extras = new Bundle();
		// The view travels in the message Bundle under "WebViewKey". Both handlers read it back
		// with that key, so the key must match in all three places.
		extras.putSerializable("WebViewKey", (CustomEpub3WebView) view);
		Message msgObj = new Message();
		msgObj.setData(extras);
		pageFinishHandler.sendMessageDelayed(msgObj, 300);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);

		if (webView.pageLoadListener != null) {

			webView.pageLoadListener.onPageLoadStarted();

		}

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Log.i("EPUB3 WebView",
				"shouldOverrideUrlLoading() : view : " + view + " - url : "
						+ url);

		if (url.startsWith("file")) {

			webView.epub3Reader.openInternalLink(url);

		} else if (url.startsWith("http")) {

			webView.epub3Reader.openExternalLink(url);

		}

		// Returning true stops the WebView from loading any URL itself, including URLs that match
		// neither prefix.
		return true;

	}

}
