/*
 * Passes any message on to the view's tool manager as a handler event, or drops it when none is
 * set.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class SingleTapHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	SingleTapHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		if (viewCtrl.toolManager != null) {
			viewCtrl.toolManager.onHandlerEvent();
		}
	}
}
