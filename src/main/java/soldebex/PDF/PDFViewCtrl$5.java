package soldebex.PDF;

import android.os.Message;

final class PDFViewCtrl$5 extends PageChangeHelper {
	private PDFViewCtrl viewCtrl;
	PDFViewCtrl$5(PDFViewCtrl ctrl) {
		super(ctrl, (byte) 0);
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Skipped when the native handle is 0, meaning no native view exists to purge or refresh.
		if (viewCtrl.nativeCtrlHandle != 0) {
			viewCtrl.purgeMemory();
			viewCtrl.refreshAll();
		}
	}
}
