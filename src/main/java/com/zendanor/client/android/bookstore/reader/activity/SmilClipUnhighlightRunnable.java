/*
 * Calls the page script's removeClass function in the left or right page web view. SmilClipTimer
 * creates it when a clip ends and passes in the same highlightId the highlight call used.
 */
package com.zendanor.client.android.bookstore.reader.activity;

/**
 * Removes the highlight class once a clip's time span ends. It is posted to the UI thread because
 * it calls into a web view.
 */
class SmilClipUnhighlightRunnable implements Runnable {
    private final boolean left;
    /**
     * Holds that highlight id, which the script receives as a class name.
     */
    private final String className;
    final SmilClipTimer timer;

    SmilClipUnhighlightRunnable(SmilClipTimer timer, boolean left, String className) {
        this.timer = timer;
        this.left = left;
        this.className = className;
    }

    @Override
    public void run() {
        // Uses the same left or right choice that was made when the highlight was applied.
        if (this.left) {
            this.timer.preparedListener.reader.evaluateScript(this.timer.preparedListener.reader.leftWebView, "removeClass('" + this.className + "')");
        } else {
            this.timer.preparedListener.reader.evaluateScript(this.timer.preparedListener.reader.rightWebView, "removeClass('" + this.className + "')");
        }
    }
}
