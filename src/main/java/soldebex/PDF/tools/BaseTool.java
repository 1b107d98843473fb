package soldebex.PDF.tools;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.soldebex.resources.R;

import java.util.Date;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Annot;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;

/**
 * What the tools share, and the pan tool (mode 1) itself: the view pans and zooms, and a tap on a
 * form field's widget hands on to form filling (mode 11). A tool asks the ToolManager for another
 * tool by setting mode; in reuse mode (the user picked the tool) the manager starts the same tool
 * afresh instead.
 */
public class BaseTool implements Tool {
	/** The colours of the three freehand pens. */
	public static final int FREEHAND_COLOR_1 = R.color.tools_freehand_color1;
	public static final int FREEHAND_COLOR_2 = R.color.tools_freehand_color2;
	public static final int FREEHAND_COLOR_3 = R.color.tools_freehand_color3;

	PDFViewCtrl ctrl;
	/** The mode of the tool to go on with: the tool's own mode to stay. */
	int mode;
	/** The tool has done its work on this touch (an up comes twice after a fling). */
	boolean pending;
	/** The user picked the tool: it stays after use. */
	boolean reuseMode;
	/** The touch became a drag or a pinch: its up is no tap. */
	boolean resetRequested;
	/** The annotation the tool works on, its page and its rectangle in page space (left x1, top y1, right x2, bottom y2). */
	Annot selectedAnnot;
	int pageNum;
	RectF pageBounds;
	/** The mode to go back to after form filling, in reuse mode. */
	int savedMode = 1;

	public BaseTool(PDFViewCtrl ctrl) {
		this.ctrl = ctrl;
		// Starting in its own mode keeps the tool current. The manager switches only after the
		// tool sets another mode.
		mode = getToolMode();
	}

	@Override
	public int getToolMode() {
		return 1;
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	/** Whether the tool stays in its mode by itself in reuse mode (the manager need not start it afresh). */
	protected boolean isContinuous() {
		return false;
	}

	String getString(int id) {
		return ctrl.getResources().getString(id);
	}

	/** The page's area on the view, in scrolled view coordinates. */
	RectF getPageRect(int page) {
		try {
			Rect box = ctrl.getDoc().b(page).getCropBox();
			// The crop box's two corners are mapped separately. They may come out in either order
			// on the view, so min and max build the rectangle.
			double[] p1 = ctrl.pagePtToScreenPt(box.f(), box.g(), page);
			double[] p2 = ctrl.pagePtToScreenPt(box.h(), box.i(), page);
			RectF r = new RectF((float) Math.min(p1[0], p2[0]), (float) Math.min(p1[1], p2[1]),
					(float) Math.max(p1[0], p2[0]), (float) Math.max(p1[1], p2[1]));
			// pagePtToScreenPt gives unscrolled view points. Adding the scroll gives the same
			// space as the tools' downPoint.
			r.offset(ctrl.getScrollX(), ctrl.getScrollY());
			return r;
		} catch (PDFNetException e) {
			// Callers get null here when the page cannot be read and must allow for it.
			return null;
		}
	}

	/** Stamps a new annotation with the time it is made. */
	void setupAnnot(Annot annot) {
		annot.setDate(new Date());
	}

	/** The new annotation is on its page: the manager hears of the change. */
	void commitAnnot() {
		((ToolManager) ctrl.getToolManager()).onChanged();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Any drag marks the touch as no tap. The manager sets the same flag for a pinch.
		resetRequested = true;
		return false;
	}

	@Override
	public boolean onUp(MotionEvent e, int type) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return onTouchUp(e);
	}

	/** The pan tool: a tap on a form field's widget selects it for form filling. */
	@Override
	public boolean onTouchUp(MotionEvent e) {
		// Subclasses inherit this method. The check keeps widget selection to the pan tool alone.
		if (getToolMode() != 1) {
			return false;
		}
		// Rounds to the nearest pixel: 10.6 gives 11.
		Annot annot = ctrl.getAnnotationAt((int) (e.getX() + 0.5), (int) (e.getY() + 0.5));
		try {
			// Anything else, or no annotation at all, leaves the tap to the view.
			if (annot == null || !annot.a() || annot.c() != 19) {
				return false;
			}
			Rect r = annot.f();
			selectedAnnot = annot;
			// The page comes from the touch point, not from the annotation.
			pageNum = ctrl.getPageNumberFromScreenPt(e.getX(), e.getY());
			pageBounds = new RectF((float) r.f(), (float) r.g(), (float) r.h(), (float) r.i());
			// This is always 1 here, so form filling comes back to the pan tool.
			savedMode = getToolMode();
			// A mode other than its own makes ToolManager.next switch to form filling and hand
			// this tap on.
			setMode(11);
			return true;
		} catch (PDFNetException ex) {
			return false;
		}
	}

	@Override
	public void onDoubleTap(MotionEvent e) {
	}

	@Override
	public boolean onScrollBegin(float x, float y) {
		return false;
	}

	@Override
	public boolean onFlingEnd(float x, float y) {
		return false;
	}

	@Override
	public void onDraw(Canvas canvas, Matrix transform) {
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	@Override
	public void onSizeChanged(int width, int height) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public boolean resetIfPending() {
		return false;
	}

	/** Every touch event, for tools that follow the pointer themselves. */
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
}
