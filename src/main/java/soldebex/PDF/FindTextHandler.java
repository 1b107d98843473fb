/*
 * Finishes a text search; the message carries a Vector holding whether a match was found, then the
 * result. It clears the running flag, which ends FindTextWatcher's loop, waits for that thread and
 * drops queued progress messages. It then shows the match or reports why none came.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

final class FindTextHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	FindTextHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		boolean i = ((Boolean)((Vector) message.obj).elementAt(0)).booleanValue();
		FindTextResult result = (FindTextResult) ((Vector) message.obj).elementAt(1);

		synchronized (viewCtrl) {
			viewCtrl.findTextRunning = false;
		}

		if (viewCtrl.findTextThread != null) {
			// Busy-waits for the watcher to end, so that no progress message is queued after the
			// removal below.
			while (viewCtrl.findTextThread.isAlive()) {}
		}

		viewCtrl.textSearchHandler.removeMessages(0);

		// Listener codes: 1 for a match, -1 when cancelled, 2 when a retry is awaited, 0
		// otherwise.
		if (i) {
			viewCtrl.selectBySelection(result);
			// In single-page modes the tiling is rebuilt under the render lock before the view
			// scrolls and redraws.
			if (viewCtrl.isContinuousMode(viewCtrl.pagePresentationMode) == false) {
				viewCtrl.renderLock.lock();
				viewCtrl.refreshTiling();
				viewCtrl.renderLock.unlock();
			}
			int x = viewCtrl.getScrollXInt();
			int y = viewCtrl.getScrollYInt();
			viewCtrl.scrollTo(x, y);
			viewCtrl.invalidate();

			if (viewCtrl.textSearchListener != null) {
				viewCtrl.textSearchListener.onTextSearchEnd(1);
			}
		} else {
			int cancelled = 0;
			int restarted = 0;
			synchronized (viewCtrl) {
				// Both flags are cleared, but cancellation takes precedence when reported.
				if (viewCtrl.findTextCancelled) {
					viewCtrl.findTextCancelled = false;
					cancelled = 1;
				}
				if (viewCtrl.findTextAwaitingRetry) {
					viewCtrl.findTextAwaitingRetry = false;
					restarted = 1;
				}
			}

			if (viewCtrl.textSearchListener != null) {
				if (cancelled != 0) {
					viewCtrl.textSearchListener.onTextSearchEnd(-1);
				}
				else if (restarted != 0) {
					viewCtrl.textSearchListener.onTextSearchEnd(2);
				}
				else {
					viewCtrl.textSearchListener.onTextSearchEnd(0);
				}
			}
		}
	}
}
