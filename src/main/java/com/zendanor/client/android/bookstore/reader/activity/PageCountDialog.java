/*
 * Abstract dialog that listens for cancel, show and seek-bar events and receives page-count
 * progress from a PageCountHandler. Subclasses supply the views and updateView.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.SeekBar;

public abstract class PageCountDialog extends Dialog
		implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener, SeekBar.OnSeekBarChangeListener,
		PageCountListener {
	/**
	 * Set by PageCountHandler.setDialog, which also routes the handler's progress callbacks to
	 * this dialog.
	 */
	public PageCountHandler handler;

	public PageCountDialog(Context context, int theme) {
		super(context, theme);

	}

	public void setHandler(PageCountHandler handler) {
		this.handler = handler;
	}

	public abstract void updateView();

	/** Shows the dialog as its activity's managed dialog 3. */
	public void open() {
		getOwnerActivity().showDialog(3);
	}
}
