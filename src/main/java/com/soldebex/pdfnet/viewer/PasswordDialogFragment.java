/*
 * Asks for a password for one file in an alert dialog and reports the result to the hosting
 * activity, which must implement PasswordDialogFragmentListener. OK copies the typed text into the
 * fragment and sets a flag before calling the positive callback, so the listener can read
 * getPassword() and getFile() from the fragment it is given. Cancel calls the negative callback.
 * However the dialog closes, onDismiss then reports whether OK was pressed. The file and message
 * survive recreation through the saved state, but the typed password and the flag do not.
 */
package com.soldebex.pdfnet.viewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;

import java.io.File;

/**
 * Asks the password of a protected PDF file; the host activity (a PasswordDialogFragmentListener)
 * tries it.
 */
public class PasswordDialogFragment extends DialogFragment {
	/**
	 * Set only by newInstance or from the saved state, and handed back to the listener through
	 * getFile().
	 */
	private File file;
	private int messageId = StringIds.dialog_password_message;
	/**
	 * Stays empty until OK is pressed. It is not put in the saved state, so a recreated dialog
	 * starts empty again.
	 */
	private String password = "";
	/**
	 * True only after OK was pressed in this instance. onDismiss passes it on, so closing by
	 * Cancel or by cancelling the dialog reports false.
	 */
	private boolean passwordEntered;

	/** The dialog for the file; style is the DialogFragment style it is shown in. */
	public static PasswordDialogFragment newInstance(File file, int style) {
		PasswordDialogFragment dialog = new PasswordDialogFragment();
		dialog.file = file;
		// Theme 0 lets DialogFragment choose the theme that goes with the given style.
		dialog.setStyle(style, 0);
		return dialog;
	}

	/**
	 * Must be called before the dialog is built, because onCreateDialog reads messageId only once.
	 */
	public void setMessage(int messageId) {
		this.messageId = messageId;
	}

	public String getPassword() {
		return password;
	}

	public File getFile() {
		return file;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			file = (File) savedInstanceState.getSerializable("file");
			// Keeps the current value when the key is absent.
			messageId = savedInstanceState.getInt("messageId", messageId);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("file", file);
		outState.putInt("messageId", messageId);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.fragment_password_dialog, null);
		final EditText input = (EditText) view.findViewById(ReaderViewIds.fragment_password_dialog_password);
		// This cast throws ClassCastException if the host activity does not implement the
		// listener. onDismiss, by contrast, checks the type first.
		final PasswordDialogFragmentListener listener = (PasswordDialogFragmentListener) getActivity();
		return new AlertDialog.Builder(getActivity()).setTitle(StringIds.dialog_password_title)
				.setMessage(messageId).setView(view)
				.setPositiveButton(StringIds.password_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stored before the callback so the listener can read it through
						// getPassword().
						password = input.getText().toString();
						passwordEntered = true;
						listener.onPasswordDialogPositiveClick(PasswordDialogFragment.this);
					}
				})
				.setNegativeButton(StringIds.password_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onPasswordDialogNegativeClick(PasswordDialogFragment.this);
					}
				}).create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// AlertDialog buttons dismiss the dialog after their click handlers run, so this call
		// follows either callback and also runs when the dialog is cancelled.
		if (getActivity() instanceof PasswordDialogFragmentListener) {
			((PasswordDialogFragmentListener) getActivity()).onPasswordDialogDismiss(passwordEntered);
		}
	}
}
