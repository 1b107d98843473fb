package soldebex.PDF;

import android.os.Handler;
import android.view.MotionEvent;

/**
 * The page slide of the single-page modes: a horizontal drag that the page cannot follow by
 * scrolling (it is at its edge) moves the page aside, and on release the view turns to the next
 * or previous page when the drag went far or fast enough, else the page springs back.
 */
final class PageSlider {
	final Handler handler = new Handler();
	private final PDFViewCtrl viewCtrl;
	boolean sliding;
	int slideOffset;
	double[] nextPageRects;
	double[] prevPageRects;
	int nextPageCount;
	int prevPageCount;
	double pageGap = 10;
	int currentPage;
	private long downTime = -1;
	private float startX;
	private int startScrollX;

	PageSlider(PDFViewCtrl ctrl) {
		viewCtrl = ctrl;
	}

	/**
	 * The arguments are unused; resetting downTime makes the next onMove start a fresh drag.
	 */
	void onDown(MotionEvent e, int slopX, int slopY) {
		downTime = -1;
		sliding = false;
		slideOffset = 0;
	}

	void onMove(MotionEvent e) {
		if (e.getDownTime() != downTime) {
			downTime = e.getDownTime();
			startX = e.getX();
			startScrollX = viewCtrl.getScrollX();
			sliding = false;
		}
		int dx = (int) (e.getX() - startX);
		if (!sliding) {
			boolean atLeft = viewCtrl.getScrollX() <= 0, atRight = viewCtrl.getScrollX() >= viewCtrl.getViewCanvasWidth() - viewCtrl.getWidth();
			boolean unmoved = viewCtrl.getScrollX() == startScrollX;
			// Starts only past a twentieth of the width, e.g. 54 px on a 1080 px view, and only if
			// the scroll has not moved since the drag began.
			if (unmoved && Math.abs(dx) > viewCtrl.getWidth() / 20 && (dx > 0 ? atLeft : atRight)) {
				currentPage = viewCtrl.getCurrentPage();
				sliding = true;
			}
		}
		if (sliding) {
			slideOffset = dx;
			viewCtrl.invalidate();
		}
	}

	void onRelease(MotionEvent e, float velocityX) {
		// Turns past a quarter of the width, e.g. 270 px of 1080, or above a velocity of 1000.
		boolean turn = Math.abs(slideOffset) > viewCtrl.getWidth() / 4 || Math.abs(velocityX) > 1000;
		// With rtlDirection positive, a leftward drag (negative offset) goes forward.
		boolean forward = slideOffset * viewCtrl.rtlDirection < 0;
		sliding = false;
		slideOffset = 0;
		downTime = -1;
		if (turn) {
			if (forward) {
				viewCtrl.gotoNextPage();
			} else {
				viewCtrl.gotoPreviousPage();
			}
		}
		viewCtrl.invalidate();
	}
}
