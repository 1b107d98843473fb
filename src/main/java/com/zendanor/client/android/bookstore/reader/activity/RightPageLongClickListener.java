/*
 * Returns true for every long press, which tells the view the press is already handled, whatever
 * view it is attached to.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;

/**
 * Consumes long presses so no default long-press behaviour runs on this view.
 */
class RightPageLongClickListener implements View.OnLongClickListener {
    final EPUB3Reader reader;

    RightPageLongClickListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
