/*
 * One radio button per field option, checked when it equals the field's value; a check writes that
 * option under the document lock.
 */
package soldebex.PDF.tools;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soldebex.resources.R;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Annot;
import soldebex.PDF.Annots.Widget;
import soldebex.PDF.Field;
import soldebex.PDF.PDFViewCtrl;

/**
 * Fills a choice field (list or combo box): its options as radio buttons (layout
 * tools_dialog_formfillchoice), the current value checked; a choice is written into the field and
 * closes the dialog.
 */
class ChoiceFieldDialog extends AlertDialog {
	ChoiceFieldDialog(final PDFViewCtrl ctrl, Annot annot, int page) {
		super(ctrl.getContext());
		View view = LayoutInflater.from(ctrl.getContext()).inflate(R.layout.tools_dialog_formfillchoice, null);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.tools_dialog_formfillchoice_layout);
		setView(view);
		try {
			final Field field = new Widget(annot).o();
			for (int i = 0; i < field.getOptCount(); i++) {
				RadioButton button = new RadioButton(ctrl.getContext());
				// Ids start at 1, so the listener subtracts one: the third option gets id 3 and is
				// read back as index 2.
				button.setId(i + 1);
				button.setText(field.getOpt(i));
				group.addView(button);
				button.setChecked(field.getOpt(i).equals(field.e()));
			}
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The lock is released in finally, so a failed write cannot leave the document
					// locked.
					ctrl.setDocLock(true);
					try {
						field.a(field.getOpt(checkedId - 1));
						ctrl.updateField(field);
					} catch (PDFNetException e) {
						soldebex.PDF.Utils.Logger3.logError("ChoiceFieldDialog", e.getMessage());
					} finally {
						ctrl.unlockDoc();
					}
					// The dialog closes even when the write failed; the error is only logged.
					dismiss();
				}
			});
		} catch (PDFNetException e) {
			soldebex.PDF.Utils.Logger3.logError("ChoiceFieldDialog", e.getMessage());
		}
	}
}
