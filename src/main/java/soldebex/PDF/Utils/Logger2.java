/*
 * A lazily created single instance whose logging methods all have empty bodies, so calls to them
 * record nothing.
 */
package soldebex.PDF.Utils;

public class Logger2
{
    private static Logger2 instance;

    public static Logger2 getInstance()
    {
        if (instance == null)
        {
            instance = new Logger2();

        }
        return instance;
    }

    public void log(int priority, String tag)
    {
    }

    public void logException(Exception exception)
    {
    }

    public void logInfo(String TAG, String message)
    {
    }

    public void logError(String TAG, String message)
    {
    }
}
