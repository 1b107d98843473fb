package soldebex.PDF;

/**
 * Follows the download of a remote document: event type, page, pages done, page count, message.
 */
public interface DocDownloadListener {
	/**
	 * Called by DownloadHandler for codes 0 to 5; code 6 never reaches it.
	 */
	void onDownloadEvent(int type, int page, int completed, int total, String message);
}
