package soldebex.PDF.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.soldebex.resources.R;

/**
 * A dialog with one text box (layout tools_dialog_formfilltext), opened with the given text; the
 * caller sets its title and buttons.
 */
public class TextInputDialog extends AlertDialog {
	/**
	 * The text box is final and open to subclasses, which set its filters and input type.
	 */
	final EditText editText;

	public TextInputDialog(Context context, String text) {
		super(context);
		// No parent is given here, because the dialog holds the view through setView.
		View view = LayoutInflater.from(context).inflate(R.layout.tools_dialog_formfilltext, null);
		editText = (EditText) view.findViewById(R.id.tools_dialog_formfilltext_edit_text);
		editText.setText(text);
		setView(view);
	}

	public String getText() {
		return editText.getText().toString();
	}
}
