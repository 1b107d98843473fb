/*
 * Hosts a SignatureView in an alert dialog layout with add, clear and cancel buttons, and passes
 * the outcome to a DialogResultListener. The view turns add and clear on and off as strokes start
 * and the drawing is wiped. It reads the screen size kept here to cap its bitmap, and it can close
 * the dialog itself when the bitmap cannot be made. Strokes and bounds are copied only when add is
 * pressed, so until then they stay null.
 */
package soldebex.PDF.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.soldebex.resources.R;

import java.util.LinkedList;

public class SignatureDialog extends AlertDialog
{
    private SignatureView signatureView;
    private LinkedList<LinkedList<PointF>> strokes;
    private RectF bounds;
    private CheckBox checkBox;

    private DialogResultListener listener;

    /**
     * Screen size in pixels, read by SignatureView as the upper limit for its bitmap.
     */
    int viewWidth;
    int viewHeight;

    Button
            saveButton,
            clearButton;

    /**
     * The listener gets the result before dismiss; with no listener the dialog just closes.
     */
    void complete(boolean result)
    {
        if (listener != null)
        {
            listener.onResult(result);
        }
        dismiss();
    }

    public LinkedList<LinkedList<PointF>> getStrokes()
    {
        return strokes;
    }

    public void setListener(DialogResultListener listener)
    {
        this.listener = listener;
    }

    public RectF getBounds()
    {
        return bounds;
    }

    public boolean isCheckBoxChecked()
    {
        // A layout without the checkbox reads as unchecked.
        return checkBox != null ? checkBox.isChecked() : false;
    }

    @Override
    protected void onStop()
    {
        if (signatureView != null)
        {
            // Frees the drawing bitmap once the dialog stops.
            signatureView.recycleBitmap();
        }
        super.onStop();
    }

    /**
     * The drawing area (layout tools_dialog_floating_signature), at most the screen's size; add
     * keeps the strokes and their bounds and reports true, cancel reports false.
     */
    public SignatureDialog(Context context)
    {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.tools_dialog_floating_signature, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        viewWidth = metrics.widthPixels;
        viewHeight = metrics.heightPixels;
        signatureView = new SignatureView(context);
        signatureView.dialog = this;
        ((ViewGroup) view.findViewById(R.id.tools_dialog_floating_sig_signature_view)).addView(signatureView);
        checkBox = (CheckBox) view.findViewById(R.id.tools_dialog_floating_sig_checkbox_default);
        saveButton = (Button) view.findViewById(R.id.tools_dialog_floating_sig_button_add);
        clearButton = (Button) view.findViewById(R.id.tools_dialog_floating_sig_button_clear);
        // There is nothing to add or clear until the first stroke starts.
        saveButton.setEnabled(false);
        clearButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Takes the view's stroke list and a fresh bounds rectangle. A later clear gives
                // the view a new list, so the list taken here is left unchanged.
                strokes = signatureView.getStrokes();
                bounds = signatureView.getBounds();
                complete(true);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                signatureView.clear();
            }
        });
        view.findViewById(R.id.tools_dialog_floating_sig_button_cancel).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                complete(false);
            }
        });
        setView(view);
    }
}
