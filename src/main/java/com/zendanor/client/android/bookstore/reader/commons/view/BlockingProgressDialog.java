/*
 * Progress dialog in the reader's dialog theme that the back button cannot dismiss, because
 * onBackPressed is overridden with an empty body that never calls the default handling.
 */
package com.zendanor.client.android.bookstore.reader.commons.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.zendanor.client.android.bookstore.reader.StyleIds;

public class BlockingProgressDialog extends ProgressDialog {

	public BlockingProgressDialog(Context context) {
		super(context,StyleIds.retail_dialog_theme);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.
																					transparent));
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored while the dialog is shown
	}

}
