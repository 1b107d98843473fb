package soldebex.PDF.tools;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * A tool of the ToolManager: it gets the view's events while it is the current tool. A true
 * result means the tool used the event and the view leaves it alone.
 */
public interface Tool {
	/** The tool's own mode (1 pan, 7 ink, 11 form filling, 12 free text, 16 signature, 21 ink eraser). */
	int getToolMode();

	boolean onDown(MotionEvent e);

	/**
	 * e1 is the touch's down event and e2 the latest one.
	 */
	boolean onMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

	/** The end of a touch; type: 0 plain, 1 after a tap, 2 after a long fling, 3 a fling, 4 after a long press. */
	boolean onUp(MotionEvent e, int type);

	/**
	 * A tool switch this asks for gets the tap handed on by the manager.
	 */
	boolean onSingleTapUp(MotionEvent e);

	/** A tap handed on by the tool before, which asked for this tool. */
	boolean onTouchUp(MotionEvent e);

	void onDoubleTap(MotionEvent e);

	/**
	 * The manager calls this once per drag, before the drag's first onMove.
	 */
	boolean onScrollBegin(float x, float y);

	/**
	 * The manager calls this when a fling stops, or at the up of a drag that was no fling.
	 */
	boolean onFlingEnd(float x, float y);

	void onDraw(Canvas canvas, Matrix transform);

	void onLayout(boolean changed, int left, int top, int right, int bottom);

	void onSizeChanged(int width, int height);

	/** The view asked the tools to lay out again. */
	void onRefresh();

	/** The tool is no longer the current one. */
	void onRemove();

	/** A gesture ended without an up the tool saw: it forgets what it kept for it. */
	boolean resetIfPending();
}
