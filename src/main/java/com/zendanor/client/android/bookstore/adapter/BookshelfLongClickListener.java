/*
 * Long-press handler for one shelf cover that opens the adapter's removal confirmation dialog,
 * whose confirm button then removes the book through RemoveItemListener.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.view.View;

import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.nahb.android.ebookstore.R;

class BookshelfLongClickListener implements View.OnLongClickListener {

	private final LocalBook item;
	final BookshelfAdapter parent;

	BookshelfLongClickListener(BookshelfAdapter parent, LocalBook item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View v) {
      
		// Ids containing "_" get the dialog in any state; other books only when getPageCount is 2.
		if (!item.getBookId().contains("_")) {
			if (item.getPageCount() == 2) {

				parent.showConfirmDialog(parent.context.getString(R.string.delete_confirmation_msg_prefix) + " '"+item.getBookName() + "' "+parent.context.getString(R.string.delete_confirmation_msg_suffix),
						parent.context.getString(R.string.confirm),
						item);

			}
		} else {
			parent.showConfirmDialog(parent.context.getString(R.string.delete_confirmation_msg_prefix) + " '"+item.getBookName() + "' "+parent.context.getString(R.string.delete_confirmation_msg_suffix),
					parent.context.getString(R.string.confirm),
					item);
		}
		// The long press is consumed when the confirmation dialog was shown, so the normal click does not run.
		return item.getBookId().contains("_") || item.getPageCount() == 2;
	}
}
