/*
 * Calls the page script's highlight function with the clip's element id in the left or right page
 * web view. SmilClipPreparedListener posts it when a clip starts, and SmilClipUnhighlightRunnable
 * later removes the mark using the same id.
 */
package com.zendanor.client.android.bookstore.reader.activity;

/**
 * Highlights the element for the clip that just started. It runs on the UI thread because it calls
 * into a web view.
 */
class SmilClipHighlightRunnable implements Runnable {
    /**
     * True picks leftWebView and false picks rightWebView; the value is copied from the listener
     * that created this runnable.
     */
    private final boolean left;
    private final String highlightId;
    final SmilClipPreparedListener preparedListener;

    SmilClipHighlightRunnable(SmilClipPreparedListener preparedListener, boolean left, String highlightId) {
        this.preparedListener = preparedListener;
        this.left = left;
        this.highlightId = highlightId;
    }

    @Override
    public void run() {
        // The left flag selects which page's web view holds the element.
        if (this.left) {
            // The id is spliced into the script inside single quotes, so an id that contains a
            // quote breaks the call.
            this.preparedListener.reader.evaluateScript(this.preparedListener.reader.leftWebView, "highlight('" + this.highlightId + "')");
        } else {
            this.preparedListener.reader.evaluateScript(this.preparedListener.reader.rightWebView, "highlight('" + this.highlightId + "')");
        }
    }
}
