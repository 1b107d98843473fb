/*
 * Turns download progress messages into PDFViewCtrl updates on the handler's thread. It unpacks a
 * five-element Vector whose types (Integer, Long, Integer, Integer, String) match what
 * RenderCallback's PartDownloadedProcCallback builds. Events for another document are dropped
 * unless the code is 5. Each code updates the page, thumbnail, outline, open or finish state,
 * keeps a running completed-page count, notifies the download listener and the tool manager, and
 * schedules a thumbnail refresh.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

import soldebex.Common.PDFNetException;

final class DownloadHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	DownloadHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		// message.obj must be a Vector of code, document handle, page number, status (retry or
		// success) and message text, in that order.
		int code = (Integer)(((Vector) message.obj).elementAt(0));
		long documentPtr = (Long)(((Vector) message.obj).elementAt(1));

		int page = (Integer)(((Vector) message.obj).elementAt(2));
		int status = (Integer)(((Vector) message.obj).elementAt(3));
		String msg = (String)(((Vector) message.obj).elementAt(4));

		// event 5 is passed on whatever the document handle is
		if (code == 5
				|| PDFViewCtrl.isCorrectDocOf(viewCtrl, documentPtr)) {
			if (code == 0) {
				// Clamped so the completed count never exceeds the total page count.
				viewCtrl.completedCount++;
				if (viewCtrl.completedCount > viewCtrl.pageCount) viewCtrl.completedCount = viewCtrl.pageCount;
			}

			// Code 2 has no branch here, so it only reaches the listeners below.
			if (code == 0) {
				PDFViewCtrl.updateDownloadedPageOf(viewCtrl, documentPtr, page, status);
			}
			else if (code == 1) {
				PDFViewCtrl.downloaderUpdateThumb(viewCtrl, documentPtr, page, status);
			}
			else if (code == 3) {
				PDFViewCtrl.downloaderUpdateOutline(viewCtrl, documentPtr);
			}
			else if (code == 4) {
				PDFViewCtrl.downloaderOpened(viewCtrl, documentPtr);
			}
			else if (code == 6) {
				PDFViewCtrl.downloaderFinishedDownload(viewCtrl, documentPtr);
				// The downloaded document is opened right after the finish update; a
				// PDFNetException is only printed, and no listener hears of it.
				try {
					PDFViewCtrl.openDownloadedDoc(viewCtrl);
				}
				catch (PDFNetException e) {
					e.printStackTrace();
				}
			}

			// Code 6 is not forwarded to listeners; codes 0 to 5 are.
			if (code == 0
					|| code == 4
					|| code == 2
					|| code == 1
					|| code == 3
					|| code == 5) {
				if (viewCtrl.docDownloadListener != null) {
					viewCtrl.docDownloadListener.onDownloadEvent(code, page, viewCtrl.completedCount,
							viewCtrl.pageCount, msg);
				}
				if (viewCtrl.toolManager != null) {
					viewCtrl.toolManager.onDocumentDownloadEvent(code, page, viewCtrl.completedCount,
							viewCtrl.pageCount, msg);
				}
			}

			// At most one delayed thumbnail message (200 ms) is queued at a time, so bursts of
			// events coalesce.
			if (!viewCtrl.thumbHandler.hasMessages(0)) {
				viewCtrl.thumbHandler.sendEmptyMessageDelayed(0, 200);
			}
		}
	}
}
