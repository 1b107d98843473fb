package soldebex.PDF.Utils;

import android.os.Build;
import android.util.Log;

/**
 * Static helpers of the PDF controls: an error log and the platform checks they make.
 */
public class Logger3
{
    public static void logError(String tag, String message)
    {
        // String.valueOf turns a null message into the text "null" before it reaches Log.e.
        Log.e(tag, String.valueOf(message));
    }

    public static boolean isJellyBeanOrLater()
    {
        // True on API 16 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Platforms before Honeycomb get the expanded grid's smaller height hint. */
    public static boolean useSmallHeightHint()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /** Whether a touch can tell a stylus from a finger (MotionEvent.getToolType, API 14). */
    public static boolean isStylusSupported()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
