/*
 * Reports the text search's progress to the search listener as a whole percent.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

final class TextSearchHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	TextSearchHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		if (viewCtrl.textSearchListener != null) {
			// The cast truncates, so a fraction of 0.426 gives 42; a percent below zero is not
			// reported.
			int progress = (int) (100.0F * PDFViewCtrl.getFindTextProgress(viewCtrl));
			if (progress >= 0) {
				viewCtrl.textSearchListener.onTextSearchProgress(progress);
			}
		}
	}
}
