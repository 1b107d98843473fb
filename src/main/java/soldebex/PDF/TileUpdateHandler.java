package soldebex.PDF;

import android.os.Handler;
import android.os.Message;

/**
 * Asks the engine to render the tiles a frame found missing; onDraw and a page turn send it.
 */
final class TileUpdateHandler extends Handler {
	private PDFViewCtrl viewCtrl;
	TileUpdateHandler(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final void handleMessage(Message message) {
		// Message contents are ignored; each send requests rendering again.
		viewCtrl.requestRenderIfOpen();
	}
}
