package soldebex.PDF;

import android.os.Handler;

/**
 * Handler the view turns to when its zoom snapshot or a tile could not be made (out of memory);
 * the subclass frees memory and redraws when the message arrives.
 */
abstract class PageChangeHelper extends Handler {
	PageChangeHelper(PDFViewCtrl ctrl, byte unused) {
	}

	final void onSnapshotFailed() {
		// Dropping a queued message first keeps at most one pending, however often snapshots fail.
		removeMessages(0);
		sendEmptyMessage(0);
	}
}
