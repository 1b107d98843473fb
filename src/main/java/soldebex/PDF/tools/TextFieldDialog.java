package soldebex.PDF.tools;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;

import com.soldebex.resources.R;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Annot;
import soldebex.PDF.Annots.Widget;
import soldebex.PDF.Field;
import soldebex.PDF.PDFViewCtrl;

/**
 * Fills a text field in a dialog: its value, at most its maximum length, hidden for a password
 * field, on several lines for a multi-line one; OK writes the value into the field.
 */
class TextFieldDialog extends TextInputDialog {
	TextFieldDialog(final PDFViewCtrl ctrl, Annot annot, int page) {
		// The text box starts empty and is filled from the field below.
		super(ctrl.getContext(), "");
		setTitle(R.string.tools_dialog_formfilltext_title);
		try {
			final Field field = new Widget(annot).o();
			editText.setText(field.e());
			// A negative maximum length leaves the input unlimited.
			if (field.k() >= 0) {
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(field.k()) });
			}
			// Password wins over multi-line, so a field with both flags is a single hidden line.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | (field.a(8) ? InputType.TYPE_TEXT_VARIATION_PASSWORD
					: field.a(7) ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
			setButton(BUTTON_POSITIVE, ctrl.getResources().getString(R.string.tools_misc_ok), new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ctrl.setDocLock(true);
					try {
						field.a(getText());
						field.h();
						field.g();
						ctrl.updateField(field);
					} catch (PDFNetException e) {
						soldebex.PDF.Utils.Logger3.logError("TextFieldDialog", e.getMessage());
					} finally {
						ctrl.unlockDoc();
					}
				}
			});
		} catch (PDFNetException e) {
			soldebex.PDF.Utils.Logger3.logError("TextFieldDialog", e.getMessage());
		}
		// Cancel is set outside the try, so the dialog has it even when the field cannot be read.
		setButton(BUTTON_NEGATIVE, ctrl.getResources().getString(R.string.tools_misc_cancel), (OnClickListener) null);
	}
}
