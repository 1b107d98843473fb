/*
 * Forwards each GestureDetector callback to the view's matching internal method, setting the
 * view's gesture flags first. A double tap is marked pending, a scroll sets scrolling, and a fling
 * clears scrolling and sets flinging.
 */
package soldebex.PDF;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PDFViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	private PDFViewCtrl viewCtrl;
	PDFViewGestureListener(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	public final boolean onDoubleTap(MotionEvent event) {
		viewCtrl.pendingDoubleTap = true;
		return viewCtrl.onDoubleTapInternal(event);
	}

	public final boolean onDoubleTapEvent(MotionEvent event) {
		return viewCtrl.onDoubleTapEventInternal(event);
	}

	public final boolean onDown(MotionEvent event) {
		return viewCtrl.onDownInternal(event);
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2,
								 float velocityX, float velocityY) {
		viewCtrl.scrolling = false;
		viewCtrl.flinging = true;
		return viewCtrl.onFlingInternal(e1, e2, velocityX, velocityY);
	}

	public final void onLongPress(MotionEvent event) {
		viewCtrl.onLongPressInternal(event);
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
								  float distanceX, float distanceY) {
		viewCtrl.scrolling = true;
		return viewCtrl.onScrollInternal(e1, e2, distanceX, distanceY);
	}

	public final void onShowPress(MotionEvent event) {
		viewCtrl.onShowPressInternal(event);
	}

	/**
	 * When a tool has consumed the touch, for example through LongPressHandler, one tap is
	 * swallowed: the flag is reset and false is returned.
	 */
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		boolean tap = false;
		if (!viewCtrl.toolConsumedTouch) {
			tap = viewCtrl.onSingleTapConfirmedInternal(event);
		} else {
			viewCtrl.toolConsumedTouch = false;
		}
		return tap;
	}

	public final boolean onSingleTapUp(MotionEvent event) {
		return viewCtrl.onSingleTapUpInternal(event);
	}
}
