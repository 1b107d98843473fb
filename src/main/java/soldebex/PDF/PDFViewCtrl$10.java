package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class PDFViewCtrl$10 extends Handler {
	private PDFViewCtrl viewCtrl;
	PDFViewCtrl$10(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	/**
	 * Any message on this handler triggers a render request; the message contents are ignored.
	 */
	public final void handleMessage(Message message) {
		viewCtrl.requestRender();
	}
}
