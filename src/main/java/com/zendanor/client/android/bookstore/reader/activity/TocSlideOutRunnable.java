/*
 * Closes the contents panel. It clears tocVisible, starts a slide from 0 to 150 and shows the
 * controls at once. The panel itself becomes GONE only later, in the animation's end callback.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;
/**
 * Slides the contents panel out with an animation and brings the controls back.
 */
class TocSlideOutRunnable implements Runnable {
    final EPUB3Reader reader;

    TocSlideOutRunnable(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        // The flag is cleared first so the animation listener hides the panel when the slide ends.
        this.reader.tocVisible = false;
        this.reader.tocLayout.startAnimation(this.reader.createSlideAnimation(0, 150, 500, 0));
        this.reader.controlsLayout.setVisibility(View.VISIBLE);
    }
}
