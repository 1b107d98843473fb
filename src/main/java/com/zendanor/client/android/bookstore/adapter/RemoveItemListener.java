/*
 * Confirm-button handler for the long-press removal dialog: it removes the book through the
 * adapter while keeping its file, broadcasts a UI refresh carrying the book id, and then reloads
 * the current page so observers redraw.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.zendanor.client.android.bsa.data.model.LocalBook;

class RemoveItemListener implements
		 android.content.DialogInterface.OnClickListener {

	private final LocalBook item;
	final BookshelfAdapter parent;

	RemoveItemListener(BookshelfAdapter parent, LocalBook item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.removeItem(item, false);
		Intent broadcastIntent = new Intent("com.zendanor.nahb.android.bookstore.refresh.ui");
		broadcastIntent.putExtra("item", item.getBookId());
		parent.context.sendBroadcast(broadcastIntent);
		// Requeries the repository at the current offset and notifies the adapter's observers.
		parent.refresh();
	}

}
