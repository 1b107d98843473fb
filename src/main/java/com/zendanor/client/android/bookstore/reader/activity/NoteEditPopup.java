/*
 * Popup window for writing a note on a highlight, driven by a NoteHighlightMenu controller that
 * owns the popup layout and its view fields. The constructor sizes the window and applies the font
 * and animation. showNote then looks up the color, no-color and text views in the controller's
 * notePopupView and makes the controller their click listener. It then clears the text box, shows
 * the shared NoteHighlightMenu.notePopup and adjusts the reader's dialogs and chrome.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.zendanor.android.commons.FontApplier;
import com.zendanor.client.android.bookstore.response.image.ConnectionChecker;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StyleIds;

/**
 * This is the notes view class
 */
class NoteEditPopup extends PopupWindow implements OnDismissListener {

	final NoteHighlightMenu controller;
	
	private EPUPReader reader;

	/**
	 * ereader is both the context for the font and the reader whose dialogs showNote adjusts; it
	 * is stored last, after the window is configured.
	 */
	public NoteEditPopup(final NoteHighlightMenu controller, View contentView,EPUPReader ereader) {
		super(contentView);

		this.controller = controller;

		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.WRAP_CONTENT);

		update();

		FontApplier.applyFont(ereader,
				contentView, "fonts/ClearSans-Regular.ttf");
		setAnimationStyle(StyleIds.note_popup_animation);
		
		this.reader = ereader;
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * The views are looked up and the listeners reattached on every call, so each show works
	 * against the controller's current notePopupView.
	 */
	final void showNote(String note) {

		controller.noteColor1View = (ImageView) controller.notePopupView
				.findViewById(ReaderViewIds.note_color1);
		controller.noteColor1View.setOnClickListener(controller);

		controller.noteColor2View = (ImageView) controller.notePopupView
				.findViewById(ReaderViewIds.note_color2);
		controller.noteColor2View.setOnClickListener(controller);

		controller.noteColor3View = (ImageView) controller.notePopupView
				.findViewById(ReaderViewIds.note_color3);
		controller.noteColor3View.setOnClickListener(controller);

		controller.noteColor4View = (ImageView) controller.notePopupView
				.findViewById(ReaderViewIds.note_color4);
		controller.noteColor4View.setOnClickListener(controller);

		controller.noteColor5View = (ImageView) controller.notePopupView
				.findViewById(ReaderViewIds.note_color5);
		controller.noteColor5View.setOnClickListener(controller);

		controller.noteUnderlineView = (ImageView) controller.notePopupView
				.findViewById(ReaderViewIds.note_underline);
		controller.noteUnderlineView.setOnClickListener(controller);

		controller.noteNoColorView = (ImageView) controller.notePopupView
				.findViewById(ReaderViewIds.note_nocolor);
		controller.noteNoColorView.setOnClickListener(controller);

		controller.noteEditText = (EditText) controller.notePopupView
				.findViewById(ReaderViewIds.note_txt);
		controller.attachFocusListener(controller.noteEditText);
		controller.noteEditText.setText("");
		controller.noteEditText.setFocusable(true);
		controller.noteEditText.requestFocus();
		// Two integer halvings give selectedColor / 4, rounded down, so 10 gives 5 and then 2 as
		// the x offset; the popup sits 30 pixels below the top.
		int leftPos = controller.selectedColor / 2;

		leftPos = leftPos / 2;
		NoteHighlightMenu.notePopup.showAtLocation(controller.notePopupView, Gravity.TOP,
				leftPos, 30);
		NoteHighlightMenu.notePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// When offline, only the no-network message shows. When online with no existing note,
		// dialog 3 is dismissed if the go-to dialog is showing, and the chrome is hidden.
		if (!ConnectionChecker.isConnected()) {
			this.reader.showNoNetworkMessage();
		} else {
			if (note == null) {
				if (this.reader.goToDialog != null && this.reader.goToDialog.isShowing()) {
					this.reader.dismissDialog(3);
				}
				this.reader.hideChrome();
			}
		}
		// Runs whatever the connection state: a new note (null) closes any open selection dialog.
		if (note == null) {
			if (this.reader.selectionDialog != null && this.reader.selectionDialog.isShowing()) {
				this.reader.selectionDialog.dismiss();

			}
		}

	}

}
