/*
 * Holds one bookmark row's views and the adapter position it last showed.
 */
package com.zendanor.bowker.android.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView title;
	int position;
	Button deleteButton;
	ImageView icon;

}
