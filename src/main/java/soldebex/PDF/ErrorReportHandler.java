/*
 * Passes the string in the message's Vector to the view's error listener on this handler's thread;
 * without a listener the message is dropped.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

final class ErrorReportHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	ErrorReportHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		if (viewCtrl.errorReportListener != null) {
			String msg = (String)(((Vector) message.obj).elementAt(0));
			viewCtrl.errorReportListener.onErrorReported(msg);
		}
	}
}
