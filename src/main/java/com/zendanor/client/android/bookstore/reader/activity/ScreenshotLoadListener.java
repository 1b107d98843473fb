/*
 * Waits for the screenshot web view to finish a load started by PageScreenshotHandler. It then
 * hands the loaded view and its map key to the reader's captureAndSaveImage2; nothing happens when
 * a load starts.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.epub3.CustomEpub3WebView;
import com.zendanor.client.android.epub3.PageLoadListener;

/**
 * Captures the page once it finishes loading in the screenshot view, saving it under the given map
 * key.
 */
class ScreenshotLoadListener implements PageLoadListener {
    /**
     * Fixed at construction, so each page load carries its own key.
     */
    private final String mapKey;
    final PageScreenshotHandler handler;

    ScreenshotLoadListener(PageScreenshotHandler handler, String mapKey) {
        this.handler = handler;
        this.mapKey = mapKey;
    }

    @Override
    public void onPageLoadStarted() {
    }

    @Override
    public void onPageLoadFinished(CustomEpub3WebView customEpub3WebView) {
        // The capture is taken only after the load completes, so the image shows the rendered
        // page.
        this.handler.reader.captureAndSaveImage2(customEpub3WebView, this.mapKey);
    }
}
