/*
 * Holds one note row's looked-up views, its original background and the list position it was last
 * bound to, kept as the row's tag.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NoteViewHolder {
    TextView title;
    TextView content;
    TextView date;
    RelativeLayout background;
    Drawable defaultBackground;
    CheckBox deleteCheck;
    int position;

}
