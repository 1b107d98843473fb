/*
 * Delivers a delayed long press using the down event the view kept. On API 18 and later it also
 * marks the touch consumed, so the next confirmed single tap is skipped.
 */
package soldebex.PDF;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

final class LongPressHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	LongPressHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		viewCtrl.onLongPressInternal(viewCtrl.pendingDownEvent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			viewCtrl.toolConsumedTouch = true;
		}
	}
}
