package soldebex.PDF.Utils;

/**
 * The interface required to override the back button for the EditText
 */
public interface OnImeBackListener
{
    /**
     * Called when Back is released on the given field while a listener is set.
     */
    public void onImeBack(CustomEditText ctrl);
}
