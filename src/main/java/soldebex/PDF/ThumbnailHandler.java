/*
 * Asks the view for a new render after the base Handler's handling, on any message.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class ThumbnailHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	ThumbnailHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		viewCtrl.requestRender();
	}
}
