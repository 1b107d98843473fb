/*
 * Caches one bookmark row's views and position, kept as the row's tag.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.widget.CheckBox;
import android.widget.TextView;

class BookmarkViewHolder {
    TextView title;
    TextView date;    
    CheckBox checkBox;
    int position;
}
