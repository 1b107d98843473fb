/*
 * Lets a host react when back is pressed while this text field has the input method open, through
 * a listener given to setEditTextImeBackListener.
 */
package soldebex.PDF.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Added to override control of the back button for the EditText
 */
public class CustomEditText extends EditText
{
    private OnImeBackListener imeBackListener;

    public CustomEditText(Context context)
    {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public CustomEditText(Context context, AttributeSet attributeSet, int i)
    {
        super(context, attributeSet, i);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Only the release of back is consumed, and only when a listener is set. The press, and
        // every key when no listener is set, go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP && imeBackListener != null)
            {
                imeBackListener.onImeBack(this);
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setEditTextImeBackListener(OnImeBackListener listener)
    {
        imeBackListener = listener;
    }

}
