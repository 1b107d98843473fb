package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;

/**
 * Consumes long presses so no default long-press handling, such as text selection, runs.
 */
class EPUB3Reader$10 implements View.OnLongClickListener {
    final EPUB3Reader reader;

    EPUB3Reader$10(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
