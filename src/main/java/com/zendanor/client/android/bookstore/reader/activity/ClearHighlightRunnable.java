/*
 * Clears the highlight of the spoken fragment when the reader stops narration. The class name and
 * the web view are captured when the runnable is built, so later changes to the reader's
 * highlightedClass and activeWebView do not affect it.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.epub3.CustomEpub3WebView;

/**
 * Removes a CSS class from the page through script. It is posted to run later with the captured
 * class and view.
 */
class ClearHighlightRunnable implements Runnable {
    private final String styleClass;
    final EPUB3Reader reader;
    private final CustomEpub3WebView webView;

    ClearHighlightRunnable(EPUB3Reader reader, String styleClass, CustomEpub3WebView webView) {
        this.reader = reader;
        this.styleClass = styleClass;
        this.webView = webView;
    }

    @Override
    public void run() {
        // A null class means nothing was applied, so no script runs.
        if (this.styleClass != null) {
            // Calls the page script's removeClass, with the class name quoted as a string literal.
            this.reader.evaluateScript(this.webView, "removeClass('" + this.styleClass + "')");
        }
    }
}
