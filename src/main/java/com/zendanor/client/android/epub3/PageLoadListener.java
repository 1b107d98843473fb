package com.zendanor.client.android.epub3;

/**
 * onPageLoadFinished arrives only after the delayed setup scripts have been queued.
 */
public interface PageLoadListener {

	void onPageLoadStarted();
	
	void onPageLoadFinished(CustomEpub3WebView view);

}
