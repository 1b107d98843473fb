/*
 * Caches one TOC row's thumbnail and title views, kept as the row's tag, so TocAdapter can skip
 * repeated view lookups.
 */
package com.zendanor.client.android.epub3;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for TocAdapter rows.
 */
public class TocViewHolder {
	final TocAdapter adapter;
	ImageView thumbnail;
	TextView leftText;
	TextView rightText;

	public TocViewHolder(TocAdapter adapter) {
		this.adapter = adapter;
	}
}
