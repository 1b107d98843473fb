/*
 * Unpacks a message whose object is a Vector of four elements and hands them to the thumbnail
 * listener.
 */
package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

final class ThumbAsyncHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	ThumbAsyncHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		if (viewCtrl.thumbAsyncListener != null) {
			// The order is fixed: element 0 the id, 1 the pixel array, and 2 and 3 the integers
			// passed last.
			int id = (Integer)((Vector) message.obj).elementAt(0);
			int[] imgData = (int[])(((Vector) message.obj).elementAt(1));
			int pageCount = (Integer)((Vector) message.obj).elementAt(2);
			int width = (Integer)((Vector) message.obj).elementAt(3);

			viewCtrl.thumbAsyncListener.onThumbReceived(id, imgData, pageCount, width);
		}
	}
}
