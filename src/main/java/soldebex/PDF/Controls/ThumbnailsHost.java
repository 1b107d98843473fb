/*
 * Callback for the activity that shows the thumbnails dialog when it closes.
 */
package soldebex.PDF.Controls;

public interface ThumbnailsHost
{
	void onClosed();
}
