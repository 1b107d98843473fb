/*
 * Returns true for every long press on the left page, so the press counts as handled.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;

/**
 * Consumes long presses so no default long-press handling, such as text selection, runs.
 */
class LeftPageLongClickListener implements View.OnLongClickListener {
    final EPUB3Reader reader;

    LeftPageLongClickListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
