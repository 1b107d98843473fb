/*
 * Reports page changes through pageChangeState; without a listener, neither the page nor the state
 * is updated. State -1 reports the old page once and moves to 0, and 0 reports every change.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class PageSlideHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	PageSlideHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}
	
	public final void handleMessage(Message message) {
		if (viewCtrl.pageChangeListener != null) {
			viewCtrl.currentPage = viewCtrl.getCurrentPage();
			// States 0 and 2 pass only on a real page change.
			if ((viewCtrl.previousPage != viewCtrl.currentPage) || (viewCtrl.pageChangeState == -1)|| (viewCtrl.pageChangeState == 1)) {
				// From state 2, for example on a move from page 3 to 4, the state becomes 1, then
				// (4, 4, 1) is reported and the state returns to 2.
				if ((viewCtrl.previousPage != viewCtrl.currentPage) && (viewCtrl.pageChangeState == 2)) {
					viewCtrl.pageChangeState = 1;
				}
				int tempPage = viewCtrl.previousPage;
				viewCtrl.previousPage = viewCtrl.currentPage;
				int currentState = viewCtrl.pageChangeState;
				if (currentState == -1) {
					viewCtrl.pageChangeListener.onPageChange(tempPage, tempPage, -1);
					viewCtrl.pageChangeState = 0;
				} else if (currentState == 0) {
					viewCtrl.pageChangeListener.onPageChange(tempPage, viewCtrl.currentPage, 0);
				} else if (currentState == 1) {
					viewCtrl.pageChangeState = 2;
					viewCtrl.pageChangeListener.onPageChange(viewCtrl.currentPage, viewCtrl.currentPage, 1);
				}
			}
		}
	}
}
