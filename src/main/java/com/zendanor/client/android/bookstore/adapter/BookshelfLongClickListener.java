package com.zendanor.client.android.bookstore.adapter;

import android.view.View;

import com.zendanor.client.android.bsa.data.model.ContentItem;
import com.zendanor.nahb.android.ebookstore.R;

class BookshelfLongClickListener implements View.OnLongClickListener {

	private final ContentItem item;
	final BookshelfAdapter parent;

	BookshelfLongClickListener(BookshelfAdapter parent, ContentItem item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View v) {
      
		// Ids without an underscore can only be removed once downloaded; ids with one can always
		// be offered for removal.
		if (!item.getContentId().contains("_")) {
			if (item.getState() == 2) {

				parent.showConfirmDialog(parent.context.getString(R.string.delete_confirmation_msg_prefix) + " '"+item.getTitle() + "' "+parent.context.getString(R.string.delete_confirmation_msg_suffix),
						parent.context.getString(R.string.confirm),
						item);

			}
		} else {
			parent.showConfirmDialog(parent.context.getString(R.string.delete_confirmation_msg_prefix) + " '"+item.getTitle() + "' "+parent.context.getString(R.string.delete_confirmation_msg_suffix),
					parent.context.getString(R.string.confirm),
					item);
		}
		// Returning false lets the normal click handler run after the long press as well.
		return false;
	}
}
