package com.soldebex.pdfnet.viewer;

/**
 * Told by PasswordDialogFragment what the user did: its host activity implements it.
 */
public interface PasswordDialogFragmentListener {
	/** OK: the typed password is to be tried on the dialog's file. */
	void onPasswordDialogPositiveClick(PasswordDialogFragment dialog);

	/** Cancel. */
	void onPasswordDialogNegativeClick(PasswordDialogFragment dialog);

	/** The dialog went away; passwordEntered is true when it went with OK. */
	void onPasswordDialogDismiss(boolean passwordEntered);
}
