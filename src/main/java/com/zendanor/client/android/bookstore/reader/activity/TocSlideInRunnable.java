/*
 * Opens the contents panel. It sets tocVisible before starting a slide from 150 to 0, which is the
 * reverse of the slide-out's 0 to 150, and hides the controls at once.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;
/**
 * Slides the contents panel in and hides the controls.
 */
class TocSlideInRunnable implements Runnable {
    final EPUB3Reader reader;

    TocSlideInRunnable(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // This must be set before startAnimation, because the animation's start callback reads it.
        this.reader.tocVisible = true;
        // Kept invisible until the animation starts. The listener then shows it, which avoids a
        // flash at the final position.
        this.reader.tocLayout.setVisibility(View.INVISIBLE);
        this.reader.tocLayout.startAnimation(this.reader.createSlideAnimation(150, 0, 500, 0));
        this.reader.controlsLayout.setVisibility(View.GONE);
    }
}
