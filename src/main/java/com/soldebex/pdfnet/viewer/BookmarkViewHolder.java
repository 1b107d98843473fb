/*
 * Holds a bookmark row's title label and inline editor, stored as the row's tag for reuse.
 */
package com.soldebex.pdfnet.viewer;

import android.widget.TextView;

import soldebex.PDF.Utils.CustomEditText;

class BookmarkViewHolder {
    public TextView textView;
    public CustomEditText editText;

    final BookmarkAdapter adapter;

    BookmarkViewHolder(BookmarkAdapter adapter) {
        this.adapter = adapter;
    }
}
