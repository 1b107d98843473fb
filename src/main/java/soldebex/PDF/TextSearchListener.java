package soldebex.PDF;

/**
 * Follows PDFViewCtrl.findText: start, progress in percent, and the end: 1 found (the hit is
 * selected), 0 not found, -1 cancelled, 2 restarted or no document.
 */
public interface TextSearchListener {
	void onTextSearchStart();

	/**
	 * Never negative; called on TextSearchHandler's thread for each watcher tick.
	 */
	void onTextSearchProgress(int progress);

	void onTextSearchEnd(int result);
}
