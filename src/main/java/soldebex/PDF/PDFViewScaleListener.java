/*
 * Forwards pinch callbacks to the view and keeps its flags in step. A begin sets pinching and
 * scaling and clears zooming; each scale step clears scaleEnded, and the end sets it.
 */
package soldebex.PDF;

import android.view.ScaleGestureDetector;

final class PDFViewScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private PDFViewCtrl viewCtrl;
	PDFViewScaleListener(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final boolean onScale(ScaleGestureDetector detector) {
		viewCtrl.scaleEnded = false;
		return viewCtrl.onScale(detector);
	}

	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		viewCtrl.pinching = true;
		viewCtrl.scaling = true;
		viewCtrl.zooming = false;
		return viewCtrl.onScaleBegin(detector);
	}

	public final void onScaleEnd(ScaleGestureDetector detector) {
		viewCtrl.scaleEnded = true;
		viewCtrl.onScaleEnd(detector);
	}
}
