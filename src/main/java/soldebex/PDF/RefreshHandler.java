package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the view once the render callback has dropped the zoom snapshot for new tiles.
 */
final class RefreshHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	RefreshHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	/**
	 * Any message triggers a redraw; what and obj are ignored.
	 */
	public final void handleMessage(Message message) {
		viewCtrl.invalidate();
	}
}
