package soldebex.PDF;

/**
 * Runs beside a text search and has the view report its progress every 50 ms until the search
 * ends; the result handler and cancelFindText wait for this thread to end.
 */
final class FindTextWatcher implements Runnable {
	private final PDFViewCtrl viewCtrl;

	FindTextWatcher(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public void run() {
		// Ends on the next check after the result handler clears findTextRunning, at most about 50
		// ms later.
		while (viewCtrl.findTextRunning) {
			viewCtrl.textSearchHandler.sendEmptyMessage(0);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
