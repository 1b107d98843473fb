/*
 * Receives a dialog's outcome: true after add, false after cancel.
 */
package soldebex.PDF.Utils;

public interface DialogResultListener
{
    void onResult(boolean result);
}
