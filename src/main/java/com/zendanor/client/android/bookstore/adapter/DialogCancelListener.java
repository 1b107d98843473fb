/*
 * Cancel-button handler for the removal confirmation dialog; it only dismisses the dialog, leaving
 * the book and the list unchanged.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.content.DialogInterface;

class DialogCancelListener implements
		 android.content.DialogInterface.OnClickListener {

	final BookshelfAdapter parent;

	DialogCancelListener(BookshelfAdapter parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
