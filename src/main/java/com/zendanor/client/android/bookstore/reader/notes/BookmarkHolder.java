package com.zendanor.client.android.bookstore.reader.notes;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The UI view holder for the Bookmark data
 */
class BookmarkHolder {
	TextView title;
	TextView date;
	/**
	 * Set only when the row is first inflated.
	 */
	int position;
	CheckBox deleteBox;

}
