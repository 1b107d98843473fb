/*
 * Records finger or stylus strokes as smoothed paths for live drawing and as point lists for the
 * ink annotation. onDown starts a stroke on strokePage, onMove extends it and grows the bounds,
 * and onUp stores it, redraws and either saves it at once or keeps it. With a stylus in pen mode,
 * strokes build up until commitStroke runs. That happens after a two second delay, on a touch far
 * from the strokes, on a touch on another page, or when switching to other input. saveInk turns
 * every stored stroke into page points on strokePage under the document lock and then clears the
 * stroke lists.
 */
package soldebex.PDF.tools;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import soldebex.PDF.Annots.Ink;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;

/**
 * A tool for creating Ink annotations
 */
public class InkTool extends BaseDrawTool {
	private static final String TAG = InkTool.class.getName();
	/**
	 * The handler posts to the looper of the thread that builds the tool, so the delayed
	 * commitTask runs commitStroke on that thread.
	 */
	private Handler handler = new Handler();
	private Runnable commitTask = new Runnable() {
		@Override
		public void run() {
			commitStroke();
		}
	};
	/**
	 * Notified in onUp after each stroke is stored.
	 */
	StrokeListener listener;
	private Path currentPath = new Path();
	private float lastX;
	private float lastY;
	private LinkedList<PointF> currentPoints = new LinkedList<PointF>();
	/**
	 * strokes and strokePaths grow together in onUp: one point list, in scrolled coordinates, and
	 * one drawn path per finished stroke. The undone lists are the redo side and are emptied on
	 * the next stored stroke when clearRedoOnNext is set.
	 */
	private LinkedList<LinkedList<PointF>> strokes = new LinkedList<LinkedList<PointF>>();
	private LinkedList<LinkedList<PointF>> undoneStrokes = new LinkedList<LinkedList<PointF>>();
	private LinkedList<Path> strokePaths = new LinkedList<Path>();
	private LinkedList<Path> undonePaths = new LinkedList<Path>();
	/**
	 * Set when stylus input starts while stylusEnabled is true; strokes then wait for commitStroke
	 * instead of being saved one by one.
	 */
	private boolean penMode = false;
	/**
	 * When true, the next onDown looks up strokePage again and restarts the bounds from the touch.
	 */
	private boolean needsPageInit = true;
	private boolean clearRedoOnNext = false;
	/**
	 * Set when a pen touch starts outside clipRect, so the following move and up events are
	 * dropped.
	 */
	private boolean suppressNext = false;
	private int strokePage = -1;
	private boolean stylusActive = false;
	private boolean autoCommitPending = false;
	private boolean stylusPending = false;
	/**
	 * Bounds of the pending strokes in scrolled coordinates; getStrokeRect converts them to the
	 * annotation rectangle.
	 */
	private PointF boundsMin = new PointF(0,0);
	private PointF boundsMax = new PointF(0,0);
	private final Object lock = new Object();
	private Paint.Join savedJoin;
	private Paint.Cap savedCap;
	/**
	 * Creates the tool object.
	 * @param ctrl The PDFViewCtrl object
	 */
	public InkTool(PDFViewCtrl ctrl) {
		super(ctrl);
		mode = 7;
		// The join and cap in place before construction are kept so saveInk can restore them after
		// a successful save.
		savedJoin = paint.getStrokeJoin();
		savedCap = paint.getStrokeCap();
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * The bounds are pushed out by the stroke width, and callers add it again when invalidating.
	 * Float.MIN_VALUE is the smallest positive float, not the most negative one, so the max start
	 * values assume non-negative coordinates.
	 */
	private void updateBounds() {
		Iterator<LinkedList<PointF>> iter1 = strokes.iterator();
		float minX = Float.MAX_VALUE;
		float maxX = Float.MIN_VALUE;
		float minY = Float.MAX_VALUE;
		float maxY = Float.MIN_VALUE;
		while(iter1.hasNext()) {
			LinkedList<PointF> list = iter1.next();
			for(PointF pf : list) {
				minX = Math.min(minX, pf.x);
				maxX = Math.max(maxX, pf.x);
				minY = Math.min(minY, pf.y);
				maxY = Math.max(maxY, pf.y);
			}
		}
		// For example, with a stroke width of 3 and points spanning x 10 to 50, boundsMin.x
		// becomes 7 and boundsMax.x becomes 53.
		boundsMin.x = minX - strokeWidth;
		boundsMax.x = maxX + strokeWidth;
		boundsMin.y = minY - strokeWidth;
		boundsMax.y = maxY + strokeWidth;
	}

	private void scheduleAutoCommit() {
		cancelAutoCommit();
		if (handler != null) {
			// The earlier callback is removed first, so each call restarts the two second wait.
			handler.postDelayed(commitTask, 2000);
		}
	}

	private void cancelAutoCommit() {
		if (handler != null) {
			// Passing null removes every callback and message on this handler, not only
			// commitTask.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Saves and clears the live paths only when a stylus session is pending, then ends the
	 * auto-commit state and changes the mode.
	 */
	final void commitStroke() {
		cancelAutoCommit();
		if (stylusPending) {
			saveInk();
			clearPaths();
		}
		autoCommitPending = false;
		mode = 1;
	}

	@Override
	public void onDraw(Canvas canvas, Matrix tfm) {
		// Finished paths are drawn first and the stroke in progress last, all with the same paint.
		Iterator<Path> iter = strokePaths.iterator();
		while(iter.hasNext()) {
			Path p = iter.next();
			canvas.drawPath(p, paint);
		}
		canvas.drawPath(currentPath, paint);
	}

	@Override
	public boolean onUp(MotionEvent e, int pointerId) {
		// Pen strokes that are being suppressed or that belong to a page other than strokePage are
		// dropped, and suppressNext is cleared.
		if (penMode && (suppressNext || strokePage != currentPage)) {
			suppressNext = false;
			return true;
		} else if (pending) {
			pending = false;
			return true;
		} else {
			// downPoint and currentPoint hold the stroke's running minimum and maximum, so this
			// tests the stroke's extent. A stroke spanning 4 by 3 pixels is dropped unless pen
			// mode is on.
			if (penMode || Math.abs(currentPoint.x - downPoint.x) > 5 || Math.abs(currentPoint.y - downPoint.y) > 5) {
				// a single point is extended so that it is drawn
				if (currentPoints.size() == 1) {
					// A lone point gets a second point offset by (2,2). The curve ends at the
					// midpoint (x+1, y+1), so a dot is visible.
					PointF newPt = new PointF(currentPoints.get(0).x + 2, currentPoints.get(0).y + 2);
					currentPath.quadTo(currentPoints.get(0).x, currentPoints.get(0).y, (currentPoints.get(0).x + newPt.x)/2, (currentPoints.get(0).y + newPt.y)/2);
					currentPoints.add(newPt);
				}
				strokePaths.add(currentPath);
				currentPath = new Path();
				strokes.add(currentPoints);
				// updateBounds already pads by strokeWidth, so the invalidated area reaches two
				// stroke widths past the points.
				updateBounds();
				float minx = boundsMin.x - strokeWidth;
				float maxx = boundsMax.x + strokeWidth;
				float miny = boundsMin.y - strokeWidth;
				float maxy = boundsMax.y + strokeWidth;
				ctrl.invalidate((int)minx, (int)miny, (int)Math.ceil(maxx), (int)Math.ceil(maxy));
				if (clearRedoOnNext) {
					clearRedoOnNext = false;
					undonePaths.clear();
					undoneStrokes.clear();
				}
				if (listener != null) {
					listener.onStrokeAdded();
				}
				pending = true;
				// Without pen mode, each stroke is saved as its own annotation right away.
				if (!penMode) {
					setMode(2);
					saveInk();
				}
				// In pen mode each finished stroke restarts the two second auto-commit timer.
				if (autoCommitPending) {
					scheduleAutoCommit();
				}
			}
		}
		return finishTouch(pointerId);
	}

	@Override
	public boolean onMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (penMode && (suppressNext || strokePage != currentPage)) {
			;
		} else {
			float newX = e2.getX() + ctrl.getScrollX();
			float newY = e2.getY() + ctrl.getScrollY();
			// New points are clamped to clipRect when one is set.
			if (clipRect != null) {
				if (newX < clipRect.left) {
					newX = clipRect.left;
				} else if (newX > clipRect.right) {
					newX = clipRect.right;
				}
				if (newY < clipRect.top) {
					newY = clipRect.top;
				} else if (newY > clipRect.bottom) {
					newY = clipRect.bottom;
				}
			}
			float dx = Math.abs(newX - lastX);
			float dy = Math.abs(newY - lastY);
			// Moves under one pixel on both axes are skipped. Otherwise the curve uses the last
			// point as control and ends at the midpoint: from (10,10) to a new point (14,12) it
			// ends at (12,11).
			if (dx >= 1 || dy >= 1) {
				currentPath.quadTo(lastX, lastY, (newX + lastX)/2, (newY + lastY)/2);
				lastX = newX;
				lastY = newY;
				currentPoints.add(new PointF(newX, newY));
				downPoint.x = Math.min(Math.min(newX, downPoint.x), downPoint.x);
				downPoint.y = Math.min(Math.min(newY, downPoint.y), downPoint.y);
				currentPoint.x = Math.max(Math.max(newX, currentPoint.x), currentPoint.x);
				currentPoint.y = Math.max(Math.max(newY, currentPoint.y), currentPoint.y);
				boundsMin.x = Math.min(Math.min(downPoint.x, boundsMin.x), boundsMin.x);
				boundsMin.y = Math.min(Math.min(downPoint.y, boundsMin.y), boundsMin.y);
				boundsMax.x = Math.max(Math.max(currentPoint.x, boundsMax.x), boundsMax.x);
				boundsMax.y = Math.max(Math.max(currentPoint.y, boundsMax.y), boundsMax.y);
				float minx = boundsMin.x - strokeWidth;
				float maxx = boundsMax.x + strokeWidth;
				float miny = boundsMin.y - strokeWidth;
				float maxy = boundsMax.y + strokeWidth;
				ctrl.invalidate((int)minx, (int)miny, (int)Math.ceil(maxx), (int)Math.ceil(maxy));
			}
		}
		return true;
	}

	/**
	 * @return The bounding box for the ink annotation that is being edited.
	 */
	@Override
	protected Rect getStrokeRect() {
		// Removes the scroll from the bounds and maps them to page points on strokePage. It
		// returns null if the Rect cannot be built, and then saveInk creates no annotation.
		Rect r = null;
		// screen points to page points
		double[] pt0 = ctrl.screenToPagePt(boundsMin.x - ctrl.getScrollX(), boundsMin.y - ctrl.getScrollY(), strokePage);
		double[] pt1 = ctrl.screenToPagePt(boundsMax.x - ctrl.getScrollX(), boundsMax.y - ctrl.getScrollY(), strokePage);

		try {
			r = new Rect(pt0[0], pt0[1], pt1[0], pt1[1]);
		} catch (Exception e) {
		}
		return r;
	}

	/**
	 * Saves the current strokes as an ink annotation.
	 */
	public void saveInk() {
		try {
			// lock the document
			ctrl.setDocLock(true);
			Rect bounds = getStrokeRect();

			if (bounds != null) {
				float deltaX = ctrl.getScrollX();
				float deltaY = ctrl.getScrollY();
				// Stroke index p and point index pt place each point in the annotation's ink list,
				// in the order the points were recorded.
				Ink annot1 = Ink.a(ctrl.getDoc(), bounds);

				ListIterator<LinkedList<PointF>> strokeListIt = strokes.listIterator(0);
				int p = 0;

				while (strokeListIt.hasNext()) {
					LinkedList<PointF> strokeList = strokeListIt.next();
					ListIterator<PointF> pointsIt = strokeList.listIterator(0);
					// insert points to ink list.
					soldebex.PDF.s point = new soldebex.PDF.s();
					int pt = 0;
					while (pointsIt.hasNext()) {
						PointF deviceXY = pointsIt.next();
						// map screen points back to page points and insert to ink list
						double pt1[] = ctrl.screenToPagePt(deviceXY.x - deltaX, deviceXY.y - deltaY, strokePage);

						point.a = pt1[0];
						point.b = pt1[1];

						annot1.a(p, pt, point);

						pt++;
					}
					p++;
				}

				setupDrawAnnot(annot1);
				annot1.l();

				ctrl.getDoc().b(strokePage).a(annot1);

				selectedAnnot = annot1;
				pageNum = strokePage;

				commitAnnot();

				// update the view for the new annotation
				ctrl.updateAnnot(selectedAnnot, pageNum);
			}

			// Join and cap are restored only when no exception occurs.
			paint.setStrokeJoin(savedJoin);
			paint.setStrokeCap(savedCap);
		} catch (Exception e) {
			mode = 1;
		} finally {
			// unlock the document
			ctrl.unlockDoc();

			// Point lists are cleared in every case, but strokePaths are not; commitStroke clears
			// them through clearPaths.
			currentPoints.clear();
			strokes.clear();
		}

		ctrl.requestRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Down and move events are forwarded with the same event as both arguments; the distances
		// are unused by onMove. Every event is reported as handled.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			this.onDown(e);
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			this.onMove(e, e, 0, 0);
		}
		return true;
	}

	/**
	 * Clear Paths from livedraw
	 */
	public void clearPaths() {
		strokePaths.clear();
		currentPath.reset();
		// Invalidates the current padded bounds so the removed paths disappear from the screen.
		float minx = boundsMin.x - strokeWidth;
		float maxx = boundsMax.x + strokeWidth;
		float miny = boundsMin.y - strokeWidth;
		float maxy = boundsMax.y + strokeWidth;
		ctrl.invalidate((int)minx, (int)miny, (int)Math.ceil(maxx), (int)Math.ceil(maxy));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		super.onDown(e);
		if (soldebex.PDF.Utils.Logger3.isStylusSupported()) {
			// switching from stylus to another input
			if (stylusActive && e.getPointerCount() == 1 && e.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
				if (stylusPending) {
					commitStroke();
				}
				stylusActive = false;
			}
			// switching to stylus input
			if (!stylusActive && e.getPointerCount() == 1 && e.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
				if (stylusEnabled) {
					autoCommitPending = true;
					stylusPending = true;
					penMode = true;
				}
				stylusActive = true;
			}
			if (autoCommitPending) {
				cancelAutoCommit();
			}
		}
		// A down outside clipRect starts no stroke: without pen mode it changes the mode, and in
		// pen mode it suppresses the rest of the gesture.
		if (this.clipRect != null && (downPoint.x < this.clipRect.left ||
				downPoint.x > this.clipRect.right || downPoint.y < this.clipRect.top ||
				downPoint.y > this.clipRect.bottom)) {
			if (!penMode) {
				setMode(2);
			} else {
				suppressNext = true;
			}
		} else {
			// When every stroke has been undone, the next stroke picks its page again.
			if (strokes.size() == 0 && undoneStrokes.size() > 0) {
				strokePage = -1;
				needsPageInit = true;
			}
			if (needsPageInit) {
				// page number at the screen point
				strokePage = ctrl.getPageNumberFromScreenPt(e.getX(), e.getY());

				if (strokePage < 1) {
					strokePage = ctrl.getCurrentPage();
				}

				// start over with ink path tracking
				boundsMin.set(downPoint);
				boundsMax.set(currentPoint);
				needsPageInit = false;
			}
			// A pen touch on a page other than strokePage commits the pending strokes and starts
			// no stroke.
			if (penMode && strokePage != currentPage) {
				if (autoCommitPending) {
					commitStroke();
				}
			} else {
				// a touch far from the pending strokes commits them
				if (strokes.size() > 0 && autoCommitPending) {
					// A Rect failure here is ignored and the stroke starts normally. When the
					// check fails, the strokes are committed and false is returned before any new
					// stroke starts.
					try {
						Rect b = new Rect(boundsMin.x, boundsMin.y, boundsMax.x, boundsMax.y);
						b.a(200.0);
						if (!b.a(downPoint.x, downPoint.y)) {
							commitStroke();
							return false;
						}
					} catch (Exception ex) {
						;
					}
				}
				// Starts a new path and a new point list at the down point; onMove extends both.
				currentPath.moveTo(downPoint.x, downPoint.y);
				lastX = downPoint.x;
				lastY = downPoint.y;
				currentPoints = new LinkedList<PointF>();
				currentPoints.add(new PointF(downPoint.x, downPoint.y));
			}
		}
		// Both exits of onDown return false.
		return false;
	}

	/**
	 * @return Whether there are strokes available to undo.
	 */
	public boolean hasStrokes() {
		return strokes.size() > 0;
	}

	/**
	 * @return Whether there are strokes available to redo.
	 */
	public boolean hasUndoneStrokes() {
		return undoneStrokes.size() > 0;
	}

	@Override
	public int getToolMode() {
		return 7;
	}
}
