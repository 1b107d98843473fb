/*
 * Hands the view's pendingObject to its tool manager as a custom event on this handler's thread;
 * without a tool manager nothing happens.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class ObjectHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	ObjectHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		if (viewCtrl.toolManager != null) {
			viewCtrl.toolManager.onCustomEvent((Object) viewCtrl.pendingObject);
		}
	}
}
