/*
 * Asks the view for a new render on any message, whatever it holds.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class ScaleEndHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	ScaleEndHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		viewCtrl.requestRender();
	}
}
