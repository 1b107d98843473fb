package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class PDFViewCtrl$4 extends Handler {
	private PDFViewCtrl viewCtrl;
	PDFViewCtrl$4(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		viewCtrl.requestRender();
	}
}
