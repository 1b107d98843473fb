package com.zendanor.client.android.bookstore.reader.notes;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The UI view holder for the Highlight data
 */
class HighlightHolder {
	TextView title;
	TextView chapter;
	TextView date;
	ImageView thumbnail;
	CheckBox deleteBox;
	int position;

}
