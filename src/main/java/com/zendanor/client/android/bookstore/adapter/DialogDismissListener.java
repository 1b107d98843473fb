/*
 * OK-button handler for the adapter's message dialog; it only dismisses the dialog and changes
 * nothing on the shelf.
 */
package com.zendanor.client.android.bookstore.adapter;

import android.content.DialogInterface;

class DialogDismissListener implements
		android.content.DialogInterface.OnClickListener {

	final BookshelfAdapter parent;

	DialogDismissListener(BookshelfAdapter parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}

}
