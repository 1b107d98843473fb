package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.widget.ImageView;

/**
 * The Class GridViewHolder.
 */
class GridViewHolder {
	
	/** The image view. */
	ImageView imageView;

}
