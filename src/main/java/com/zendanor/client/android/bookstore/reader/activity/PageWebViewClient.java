/*
 * Watches the WebView used for page counting. When a chapter finishes loading, it injects the
 * bridge script, applies font family and text alignment, and then asks the counting handler to
 * paginate.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {
	final ChapterLoader owner;

	PageWebViewClient(ChapterLoader owner) {
		this.owner = owner;
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
        
        
		// The script setup and styling steps are issued first, and message 2 is queued 50 ms
		// later, so the handler paginates after them.
		owner.pageCounter.injectJavascript();
		owner.executeJavascript("addJavascript()", owner.webView);
		owner.applyFontFamily();
		owner.applyTextAlign();		
        // let the handler run the pagination scripts
        owner.pageCounter.sendEmptyMessageDelayed(2, 50);
        super.onPageFinished(view, url);
    }
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
       
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    
        super.onScaleChanged(view, oldScale, newScale);
    }

}
