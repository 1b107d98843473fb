package com.zendanor.client.android.epub3;

/**
 * onPageFinished arrives only after the delayed setup scripts have been queued.
 */
public interface PageLoadListener {

	void onPageStarted();
	
	void onPageFinished(CustomEpub3WebView view);

}
