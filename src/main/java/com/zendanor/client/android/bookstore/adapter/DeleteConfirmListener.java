/*
 * Button handler for the adapter's error dialog: it dismisses the dialog, then removes the book
 * and its file through removeItem, without calling refresh itself.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.content.DialogInterface;

import com.zendanor.client.android.bsa.data.model.LocalBook;

class DeleteConfirmListener implements
		 android.content.DialogInterface.OnClickListener {

	private final LocalBook item;
	final BookshelfAdapter parent;

	DeleteConfirmListener(BookshelfAdapter parent, LocalBook item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.removeItem(item,true);
	}

}
