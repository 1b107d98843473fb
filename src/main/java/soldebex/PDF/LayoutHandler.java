/*
 * Tells the load listener once per load. docLoading is cleared before the call, so later layout
 * messages stay silent until the flag is set again.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class LayoutHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	LayoutHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		if (viewCtrl.docLoadListener != null && viewCtrl.docLoading) {
			viewCtrl.docLoading = false;
			viewCtrl.docLoadListener.onDocumentLoaded();
		}
	}
}
