/*
 * Relies on the slide runnables setting tocVisible before they start the animation. The start
 * callback shows the panel only for a slide-in, the end callback removes it only for a slide-out,
 * and a repeat does nothing.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Drives the contents panel's visibility from tocVisible at the start and end of its slide
 * animation.
 */
class TocSlideListener implements Animation.AnimationListener {
    final EPUB3Reader reader;

    TocSlideListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // During a slide-out the panel is left as it is at the start, so it animates out from its
        // current visible state.
        if (this.reader.tocVisible) {
            this.reader.tocLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Sets the panel to GONE only after the slide-out ends, so the animation stays visible
        // while it runs.
        if (!this.reader.tocVisible) {
            this.reader.tocLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
