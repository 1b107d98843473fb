package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class PDFViewCtrl$12 extends Handler {
	private PDFViewCtrl viewCtrl;
	PDFViewCtrl$12(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	/**
	 * Forwards whatever object is pending on the view at the moment of handling, not one carried
	 * in the message.
	 */
	public final void handleMessage(Message message) {
		if (viewCtrl.toolManager != null) {
			viewCtrl.toolManager.onCustomEvent((Object) viewCtrl.pendingObject);
		}
	}
}
