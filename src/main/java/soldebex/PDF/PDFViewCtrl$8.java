package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class PDFViewCtrl$8 extends Handler {
	private PDFViewCtrl viewCtrl;
	PDFViewCtrl$8(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		if (viewCtrl.renderingListener != null) {
			// what 0 means rendering started; any other value means finished.
			if (message.what == 0) {
				viewCtrl.renderingListener.onRenderingStarted();
			}
			else {
				viewCtrl.renderingListener.onRenderingFinished();
			}
		}
	}
}
