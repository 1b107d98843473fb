/*
 * Returns true for every long press on a bookmark row, which marks the event as consumed. No other
 * action is taken.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Consumes long presses on bookmark items, so a long press does not also trigger the item click.
 */
class BookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final EPUB3Reader reader;

    BookmarkItemLongClickListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return true;
    }
}
