package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Consumes long presses on bookmark items, so a long press does not also trigger the item click.
 */
class EPUB3Reader$27 implements AdapterView.OnItemLongClickListener {
    final EPUB3Reader reader;

    EPUB3Reader$27(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return true;
    }
}
