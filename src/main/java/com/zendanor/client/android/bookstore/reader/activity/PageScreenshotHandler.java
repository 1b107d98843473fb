/*
 * Renders one book page in the hidden screenshot web view so it can be captured. The message
 * supplies the key and path, and the web view is sized to the reader's viewport. A
 * ScreenshotLoadListener carrying the key is attached, then loadPage starts the load, and the end
 * of that load triggers the image save.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.epub3.CustomEpub3WebView;

/**
 * Renders a page off screen and saves an image of it. The message data must carry map_key and
 * complete_path.
 */
class PageScreenshotHandler extends Handler {
    final EPUB3Reader reader;

    PageScreenshotHandler(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        // Either value is null when the bundle lacks it; the key is only passed on to the
        // listener.
        String mapKey = bundle.getString("map_key");
        String completePath = bundle.getString("complete_path");
        try {
            // The screenshot view gets the same size as a visible page, so its images match the
            // viewport.
            FrameLayout.LayoutParams screenshotLayoutParams = new FrameLayout.LayoutParams(this.reader.viewportWidth, this.reader.viewportHeight);
            this.reader.screenshotWebView = (CustomEpub3WebView) this.reader.findViewById(ReaderViewIds.web_view_screenshot);
            this.reader.screenshotWebView.setLayoutParams(screenshotLayoutParams);
            // The listener is set before loading, so the finish callback is not missed.
            this.reader.screenshotWebView.setOnPageLoadListener(new ScreenshotLoadListener(this, mapKey));
            this.reader.loadPage(this.reader.screenshotWebView, completePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
