/*
 * Caches one highlight row's views and last bound position, kept as the row's tag.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class HighlightViewHolder {
    TextView title;
    TextView date;
    TextView chapter;
    CheckBox checkBox;
    ImageView image;
    int position;
}
