package soldebex.PDF;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.soldebex.resources.R;

import soldebex.Common.PDFNetException;

/**
 * Asks for the password of a document that setDoc could not open. The right password sets the
 * document into the view; a wrong one keeps the dialog up and says so.
 */
final class PasswordDialog extends AlertDialog {
	private final PDFViewCtrl viewCtrl;
	private final EditText input;
	private PDFDoc doc;

	PasswordDialog(PDFViewCtrl ctrl, Context context) {
		super(context);
		viewCtrl = ctrl;
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setView(input);
		setMessage(context.getString(R.string.dialog_password_message));
		// The listeners are null here because show() installs the OK listener itself, so a wrong
		// password keeps the dialog open.
		setButton(BUTTON_POSITIVE, context.getString(R.string.tools_misc_ok), (DialogInterface.OnClickListener) null);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.tools_misc_cancel), (DialogInterface.OnClickListener) null);
	}

	void setDoc(PDFDoc doc) {
		this.doc = doc;
	}

	@Override
	public void show() {
		input.setText("");
		super.show();
		// getButton returns the button only after super.show() has built the dialog, so this must
		// come after it.
		getButton(BUTTON_POSITIVE).setOnClickListener(v -> tryPassword());
	}

	private void tryPassword() {
		try {
			if (doc.a(input.getText().toString())) {
				dismiss();
				PDFViewCtrl.setDocFromDialog(viewCtrl, doc, false);
				return;
			}
		} catch (PDFNetException e) {
		}
		// Reached on a false result and on an exception alike.
		input.setText("");
		setMessage(getContext().getString(R.string.dialog_password_incorrect_message));
	}
}
