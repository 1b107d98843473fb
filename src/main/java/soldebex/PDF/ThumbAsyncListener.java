package soldebex.PDF;

/**
 * Receives a page thumbnail asked for with PDFViewCtrl.getThumbAsync: ARGB pixels, width and
 * height.
 */
public interface ThumbAsyncListener {
	/**
	 * Results that arrive while no listener is set are dropped, not kept.
	 */
	void onThumbReceived(int page, int[] pixels, int width, int height);
}
