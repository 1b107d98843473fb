/*
 * Intercepts every URL a media web page tries to load and always keeps the web view from
 * navigating. A URL containing the adapter's close marker closes the media view.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MediaWebViewClient extends WebViewClient{
	final MediaPagerAdapter adapter;
	
	public MediaWebViewClient(MediaPagerAdapter adapter){
		
		this.adapter = adapter;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	
		
		
		if(url.contains(adapter.closeMediaUrl)){
			adapter.reader.reader.closeMedia();
		}
		
		
		
		
		return true;
	}
}
