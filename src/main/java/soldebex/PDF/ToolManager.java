package soldebex.PDF;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * What the view tells the annotation tools: its life cycle, drawing and every touch event. A
 * true result from an event means a tool used it, and the view leaves it alone.
 */
public interface ToolManager {
	void onControlReady();

	void onDocumentLoaded();

	void onPageTurning(int oldPage, int newPage);

	void onDraw(Canvas canvas, Matrix transform);

	void onLayout(boolean changed, int left, int top, int right, int bottom);

	void onScrollChanged(int left, int top, int oldLeft, int oldTop);

	boolean onFlingStop();

	boolean onDown(MotionEvent e);

	boolean onMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

	boolean onUp(MotionEvent e, int type);

	boolean onSingleTapUp(MotionEvent e);

	boolean onSingleTapConfirmed(MotionEvent e);

	boolean onShowPress(MotionEvent e);

	boolean onLongPress(MotionEvent e);

	boolean onDoubleTap(MotionEvent e);

	boolean onDoubleTapEvent(MotionEvent e);

	boolean onDoubleTapEnd(MotionEvent e);

	boolean onScaleBegin(float x, float y);

	boolean onScale(float x, float y);

	boolean onScaleEnd(float x, float y);

	void onReset();

	void onConfigurationChanged(Configuration newConfig);

	/**
	 * Called from SingleTapHandler; the message carries no data.
	 */
	void onHandlerEvent();

	/**
	 * Called from ObjectHandler with the view's pending object as it stands at handling time.
	 */
	void onCustomEvent(Object obj);

	void onDocumentDownloadEvent(int type, int page, int completed, int total, String message);
}
