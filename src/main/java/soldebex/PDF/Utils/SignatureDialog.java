package soldebex.PDF.Utils;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.LinkedList;

/**
 * Holds the strokes and bounds of a drawn signature; complete() reports the result and then
 * dismisses.
 */
public class SignatureDialog extends AlertDialog
{
    private SignatureView signatureView;
    private LinkedList<LinkedList<PointF>> strokes;
    private RectF bounds;
    private CheckBox checkBox;

    private DialogResultListener listener;

    int viewWidth;
    int viewHeight;

    Button
            saveButton,
            clearButton;

    /**
     * The listener runs before dismiss.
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
        return checkBox != null ? checkBox.isChecked() : false;
    }

    @Override
    protected void onStop()
    {
        // The bitmap is freed when the dialog stops, since it can be large.
        if (signatureView != null)
        {
            signatureView.recycleBitmap();
        }
        super.onStop();
    }

    protected SignatureDialog()
    {
        super(null);
    }
}
