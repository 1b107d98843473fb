package soldebex.PDF.tools;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import soldebex.PDF.PDFViewCtrl;

/**
 * The view's tool manager: it hands the view's events to the current tool, and after each event
 * switches to the tool the current one asks for (see BaseTool.mode), handing a tap on to it. It
 * starts as the pan tool (mode 1).
 */
public class ToolManager implements soldebex.PDF.ToolManager, StrokeListener, InkChangeListener {
	private final PDFViewCtrl ctrl;
	private Tool tool;
	private boolean scrolling;

	public ToolManager(PDFViewCtrl ctrl) {
		this.ctrl = ctrl;
		// Until a tool is picked, the pan tool is current.
		tool = getOrCreateTool(1, null);
	}

	/**
	 * A new tool of the mode (the pan tool for a mode without a tool of its own), taking over the
	 * annotation the tool "from" works on.
	 */
	public Tool getOrCreateTool(int mode, Tool from) {
		BaseTool t;
		switch (mode) {
			case 7:
				t = new InkTool(ctrl);
				((InkTool) t).listener = this;
				break;
			case 11:
				t = new TextFieldTool(ctrl);
				break;
			case 12:
				t = new FreeTextTool(ctrl);
				break;
			case 16:
				t = new SignatureTool(ctrl);
				break;
			case 21:
				t = new FreehandInkTool(ctrl);
				((FreehandInkTool) t).listener = this;
				break;
			// Mode 1 and any mode without a tool of its own get the pan tool.
			default:
				t = new BaseTool(ctrl);
		}
		// Carrying these over tells form filling and signing which widget, page and return mode
		// they work on.
		if (from != null) {
			t.selectedAnnot = ((BaseTool) from).selectedAnnot;
			t.pageNum = ((BaseTool) from).pageNum;
			t.pageBounds = ((BaseTool) from).pageBounds;
			t.savedMode = ((BaseTool) from).savedMode;
		}
		return t;
	}

	/**
	 * The tool the user picked: it stays after each use (reuse mode) until another is picked; the
	 * pan tool, which hands taps on form fields to form filling, is where the others come back to.
	 */
	public void selectTool(int mode) {
		BaseTool t = (BaseTool) getOrCreateTool(mode, null);
		// The pan tool is not in reuse mode. Any other tool picked is rebuilt after each use
		// instead of handing back to pan.
		t.reuseMode = mode != 1;
		setTool(t);
	}

	public void setTool(Tool t) {
		if (tool != t) {
			// onRemove runs only when the tool changes, so setting the current tool again keeps
			// its state.
			tool.onRemove();
		}
		tool = t;
		ctrl.invalidate();
	}

	/**
	 * After an event: the tool the current one asks for, or in reuse mode the same tool afresh; a
	 * tap (e) goes on to the new tool, which may ask for yet another (pan, form filling, signature).
	 */
	private boolean next(boolean result, MotionEvent e) {
		// At most four switches per event, enough for pan to form filling to signing. This also
		// bounds a loop of tools asking for each other.
		for (int i = 0; i < 4; i++) {
			BaseTool t = (BaseTool) tool;
			if (t.mode == t.getToolMode()) {
				break;
			}
			// A continuous tool is not restarted here. The mode it asks for is honoured even in
			// reuse mode.
			boolean again = t.reuseMode && !t.isContinuous();
			BaseTool n = (BaseTool) getOrCreateTool(again ? t.getToolMode() : t.mode, t);
			n.reuseMode = again;
			setTool(n);
			// A restart does not replay the tap, and with no event there is nothing to hand on.
			if (again || e == null) {
				break;
			}
			// The handed-on tool's result is ignored. The loop checks its mode instead, and the
			// first tool's result is what returns.
			n.onTouchUp(e);
		}
		return result;
	}

	/** A tool added, changed or erased annotations: the view redraws. */
	void onChanged() {
		ctrl.invalidate();
	}

	@Override
	public void onStrokeAdded() {
		onChanged();
	}

	@Override
	public void onInkChanged() {
		onChanged();
	}

	@Override
	public void onControlReady() {
	}

	@Override
	public void onDocumentLoaded() {
	}

	@Override
	public void onPageTurning(int oldPage, int newPage) {
	}

	@Override
	public void onDraw(Canvas canvas, Matrix transform) {
		tool.onDraw(canvas, transform);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		tool.onLayout(changed, left, top, right, bottom);
		next(false, null);
	}

	@Override
	public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
	}

	@Override
	public boolean onFlingStop() {
		// Pending state is dropped before the tool hears the fling ended.
		tool.resetIfPending();
		return next(tool.onFlingEnd(ctrl.getScrollX(), ctrl.getScrollY()), null);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		scrolling = false;
		// a tool may have finished between touches (the pen's stylus strokes commit after a pause)
		next(false, null);
		// Each down resets the drag flag; the tool answers, then any switch it asks for follows.
		return next(tool.onDown(e), null);
	}

	@Override
	public boolean onMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!scrolling) {
			scrolling = true;
			tool.onScrollBegin(e1.getX(), e1.getY());
		}
		return next(tool.onMove(e1, e2, distanceX, distanceY), null);
	}

	@Override
	public boolean onUp(MotionEvent e, int type) {
		boolean used = tool.onUp(e, type);
		// A fling (type 3) ends later in onFlingStop. Any other drag ends at its up.
		if (scrolling && type != 3) {
			scrolling = false;
			tool.onFlingEnd(e.getX(), e.getY());
		}
		return next(used, null);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Only a tap's event is handed on to a newly chosen tool.
		return next(tool.onSingleTapUp(e), e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onShowPress(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onLongPress(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		tool.onDoubleTap(e);
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEnd(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScaleBegin(float x, float y) {
		((BaseTool) tool).resetRequested = true;
		return false;
	}

	@Override
	public boolean onScale(float x, float y) {
		return false;
	}

	@Override
	public boolean onScaleEnd(float x, float y) {
		return false;
	}

	@Override
	public void onReset() {
		tool.onRefresh();
		next(false, null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		tool.onSizeChanged(ctrl.getWidth(), ctrl.getHeight());
		next(false, null);
	}

	@Override
	public void onHandlerEvent() {
	}

	@Override
	public void onCustomEvent(Object obj) {
	}

	@Override
	public void onDocumentDownloadEvent(int type, int page, int completed, int total, String message) {
	}
}
