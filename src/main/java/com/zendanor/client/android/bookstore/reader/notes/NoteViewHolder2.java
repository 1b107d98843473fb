/*
 * Caches a note row's child views and the position it was last bound to, so getView skips repeated
 * lookups.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NoteViewHolder2 {

    TextView titleView;
    TextView contentView;
    TextView dateView;
    RelativeLayout background;
    CheckBox checkBox;
    int position;
}
