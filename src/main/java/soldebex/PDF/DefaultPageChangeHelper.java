/*
 * When the failure message arrives, it frees the view's memory and redraws everything, but only
 * while the view's native handle is nonzero.
 */
package soldebex.PDF;

import android.os.Message;

final class DefaultPageChangeHelper extends PageChangeHelper {
	private PDFViewCtrl viewCtrl;
	DefaultPageChangeHelper(PDFViewCtrl ctrl) {
		super(ctrl, (byte) 0);
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (viewCtrl.nativeCtrlHandle != 0) {
			viewCtrl.purgeMemory();
			viewCtrl.refreshAll();
		}
	}
}
