/*
 * Forwards each touch on the watched view to the reader's curl view first, then shows or hides
 * bookLayout by touch phase. It always returns true, so the watched view consumes the whole
 * gesture. Moves, cancels and other actions are forwarded but change nothing.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards every touch to the curl view and toggles the book layout based on the touch phase.
 */
class PageCurlTouchListener implements View.OnTouchListener {
    final EPUB3Reader reader;

    PageCurlTouchListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.reader.curlView.dispatchTouchEvent(event);
        // Masks off the pointer-index bits to get the action: 0 is down and 1 is up.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // On touch down the book layout is hidden so the curl animation shows.
                this.reader.bookLayout.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                // On touch up the layout is shown again only on the last spine entry.
                if (this.reader.spineItems.size() == this.reader.currentPageIndex + 1) {
                    this.reader.bookLayout.setVisibility(View.VISIBLE);
                    break;
                }
                break;
        }
        return true;
    }
}
