/*
 * Hands render messages to the view's rendering listener: what 0 means rendering started, any
 * other value that it finished.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class RenderHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	RenderHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		if (viewCtrl.renderingListener != null) {
			if (message.what == 0) {
				viewCtrl.renderingListener.onRenderingStarted();
			}
			else {
				viewCtrl.renderingListener.onRenderingFinished();
			}
		}
	}
}
