/*
 * Tracks a finger stroke over one page and draws it as a translucent light-gray path with round
 * joins and caps on top of the view. While the finger moves, it tests each segment against the
 * page's annotations and gathers every matching Ink wrapper into inks. onDown picks the page, clip
 * rectangle and paint and seeds the path and points. onMove extends the path, grows and
 * invalidates the dirty box, and runs the hit test between the previous and current
 * screen-relative points. onUp finishes the stroke, runs a single-point test for taps, hands the
 * gathered inks to commitInks, and notifies the InkChangeListener when anything new was gathered;
 * document reads sit between setDocLock(true) and unlockDoc.
 */
package soldebex.PDF.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.LinkedList;

import soldebex.PDF.Annot;
import soldebex.PDF.Annots.Ink;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Page;
import soldebex.PDF.Rect;
import soldebex.PDF.s;

public class FreehandInkTool extends BaseDrawTool {

    /**
     * Stroke currently being drawn; onUp moves it into completedPaths and starts a fresh Path, so
     * onDraw keeps showing earlier strokes until resetPath clears them.
     */
    private Path path;
    private float lastX;
    private float lastY;
    /**
     * Positions of the current stroke in scrolled-view coordinates; a size of one at onUp means no
     * move of a pixel or more happened, and that case is handled as a tap.
     */
    private LinkedList<PointF> points;
    private LinkedList<LinkedList<PointF>> pointLists;
    private LinkedList<Path> completedPaths;
    /**
     * Annotations gathered during one stroke; the contains check relies on Ink equality to add
     * each one once before commitInks processes them.
     */
    private LinkedList<Ink> inks;
    /**
     * Corners of a box in scrolled-view coordinates that covers the stroke so far; padded by
     * dirtyPadding, it is the area invalidated on each move and by resetPath.
     */
    private PointF dirtyMin;
    private PointF dirtyMax;
    /**
     * Current and previous touch positions with scroll removed; onMove converts both to page
     * space, tests the segment between them, then copies viewPoint into pagePoint.
     */
    private s viewPoint;
    private s pagePoint;
    /**
     * Tolerance handed to the hit test; doubled into baseWidth and multiplied by zoom it also
     * becomes the drawn width, e.g. 10 at zoom 1.5 gives 30 pixels.
     */
    private float strokeWidth = 10f;
    /**
     * Set when a new annotation joins inks; onUp uses it to fire the listener and request a
     * render, then clears it for the next stroke.
     */
    private boolean hasChanges = false;
    InkChangeListener listener;

    /**
     * Paint settings saved before switching to round joins and caps, restored in onUp unless
     * reuseMode keeps the tool active.
     */
    private Paint.Join strokeJoin;
    private Paint.Cap strokeCap;

    public FreehandInkTool(PDFViewCtrl ctrl) {
        super(ctrl);
        mode = 21;
        path = new Path();
        points = new LinkedList<PointF>();
        pointLists = new LinkedList<LinkedList<PointF>>();
        completedPaths = new LinkedList<Path>();
        inks = new LinkedList<Ink>();
        dirtyMin = new PointF(0, 0);
        dirtyMax = new PointF(0, 0);
        viewPoint = new s(0d, 0d);
        pagePoint = new s(0d, 0d);

        strokeJoin = paint.getStrokeJoin();
        strokeCap = paint.getStrokeCap();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas, Matrix tfm) {
        // Earlier strokes are drawn first so the live stroke lies on top; all share one paint, so
        // they take its current width and color.
        for (Path p : completedPaths) {
            canvas.drawPath(p, paint);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onUp(MotionEvent e, int priorEventType) {
        // The finished stroke is kept for drawing and a new Path is started so the next onDown
        // does not extend this one.
        completedPaths.add(path);
        path = new Path();

        try {
            setMode(1);
            ctrl.setDocLock(true);

            // A single tap: collect the ink annotations under the touched point
            if (points.size() == 1) {
                // onMove has not updated pagePoint here, so it still holds the down position, and
                // that single page point is passed as both ends of the tested segment.
                double[] pts = ctrl.screenToPagePt(pagePoint.a, pagePoint.b, pageNum);
                s pagePt = new s(pts[0], pts[1]);
                try {
                    Page page = ctrl.getDoc().b(pageNum);
                    // Annotations are scanned from the highest index down to zero.
                    for (int i = page.d() - 1; i >= 0; i--) {
                        Annot annot = page.a(i);
                        if (annot.a() && annot.c() == 14) {
                            Ink annotInk = new Ink(annot);
                            if (annotInk.a(pagePt, pagePt, strokeWidth)) {
                                if (!inks.contains(annotInk)) {
                                    this.inks.add(annotInk);
                                    hasChanges = true;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }


            // Called even when inks is empty, in which case it only fetches the page.
            commitInks();
            if (!reuseMode) {
                paint.setStrokeJoin(strokeJoin);
                paint.setStrokeCap(strokeCap);
            }
        } catch (Exception ex) {
            mode = 1;
        } finally {
            // The lock is released and the per-stroke lists emptied whether or not processing
            // threw, so the next stroke starts with no leftover points or annotations.
            ctrl.unlockDoc();

            points.clear();
            pointLists.clear();
            inks.clear();
        }

        if (hasChanges) {
            if (listener != null) {
                listener.onInkChanged();
            }
            ctrl.requestRender();
        }
        // With reuseMode the tool stays active, so the drawn strokes are wiped here rather than
        // left on screen.
        if (reuseMode) {
            resetPath();
        }
        hasChanges = false;
        return finishTouch(priorEventType);
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        // Screen coordinates plus scroll give positions in the scrolled view, the same space as
        // clipRect.
        float x = e2.getX() + ctrl.getScrollX();
        float y = e2.getY() + ctrl.getScrollY();

        // Clamping keeps the stroke and the hit test inside the page rectangle even when the
        // finger leaves it.
        if (clipRect != null) {
            if (x < clipRect.left) {
                x = clipRect.left;
            } else if (x > clipRect.right) {
                x = clipRect.right;
            }
            if (y < clipRect.top) {
                y = clipRect.top;
            } else if (y > clipRect.bottom) {
                y = clipRect.bottom;
            }
        }

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under one pixel on both axes are dropped, so lastX/lastY, the points list and the
        // hit test only advance on visible motion.
        if (dx >= 1 || dy >= 1) {
            // The previous point serves as control point and the midpoint as end, which smooths
            // the curve; e.g. last (10,10) and now (20,14) end the segment at (15,12).
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            points.add(new PointF(x, y));

            float screenScrollX = ctrl.getScrollX();
            float screenScrollY = ctrl.getScrollY();
            viewPoint.a = x - screenScrollX;
            viewPoint.b = y - screenScrollY;

            // downPoint and currentPoint are reused as the running minimum and maximum of the
            // stroke, then folded into dirtyMin and dirtyMax.
            downPoint.x = Math.min(Math.min(x, downPoint.x), downPoint.x);
            downPoint.y = Math.min(Math.min(y, downPoint.y), downPoint.y);
            currentPoint.x = Math.max(Math.max(x, currentPoint.x), currentPoint.x);
            currentPoint.y = Math.max(Math.max(y, currentPoint.y), currentPoint.y);
            dirtyMin.x = Math.min(Math.min(downPoint.x, dirtyMin.x), dirtyMin.x);
            dirtyMin.y = Math.min(Math.min(downPoint.y, dirtyMin.y), dirtyMin.y);
            dirtyMax.x = Math.max(Math.max(currentPoint.x, dirtyMax.x), dirtyMax.x);
            dirtyMax.y = Math.max(Math.max(currentPoint.y, dirtyMax.y), dirtyMax.y);

            float left = dirtyMin.x - dirtyPadding;
            float right = dirtyMax.x + dirtyPadding;
            float top = dirtyMin.y - dirtyPadding;
            float bottom = dirtyMax.y + dirtyPadding;

            // Left and top are truncated and right and bottom rounded up, so the padded box is
            // fully covered.
            ctrl.invalidate((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));

            // pagePoint holds the previous screen-relative position and viewPoint the current one;
            // both use the page chosen in onDown.
            double[] dpts = ctrl.screenToPagePt(pagePoint.a, pagePoint.b, pageNum);
            double[] rpts = ctrl.screenToPagePt(viewPoint.a, viewPoint.b, pageNum);

            s didx = new s(dpts[0], dpts[1]);
            s ridx = new s(rpts[0], rpts[1]);
            try {
                ctrl.setDocLock(true);
                Page page = ctrl.getDoc().b(pageNum);
                for (int i = page.d() - 1; i >= 0; i--) {
                    Annot annot = page.a(i);
                    if (annot.a() && annot.c() == 14) {
                        Ink annotInk = new Ink(annot);
                        if (annotInk.a(didx, ridx, strokeWidth)) {
                            if (!inks.contains(annotInk)) {
                                inks.add(annotInk);
                                hasChanges = true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            } finally {
                // pagePoint advances even if the lookup threw, so the next move tests from this
                // position.
                ctrl.unlockDoc();
                pagePoint.a = viewPoint.a;
                pagePoint.b = viewPoint.b;
            }
        }
        return true;
    }

    /**
     * Clears every drawn stroke and invalidates the last dirty box so they disappear; dirtyMin and
     * dirtyMax keep their values until onDown sets them again.
     */
    public void resetPath() {
        completedPaths.clear();
        path.reset();
        float left = dirtyMin.x - dirtyPadding;
        float right = dirtyMax.x + dirtyPadding;
        float top = dirtyMin.y - dirtyPadding;
        float bottom = dirtyMax.y + dirtyPadding;
        ctrl.invalidate((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    /**
     * For each gathered annotation, calls page.b or annot.l depending on o(), then converts the
     * Rect from f(), read before that call, to screen space and asks the view to update it. An
     * exception ends the loop silently, leaving later entries unprocessed.
     */
    public void commitInks() {
        try {
            Page page = ctrl.getDoc().b(pageNum);
            for (Ink annot : inks) {
                Rect rect = annot.f();
                if (annot.o() == 0) {
                    page.b(annot);
                } else {
                    annot.l();
                }

                double[] startPts = ctrl.pagePtToScreenPt(rect.f(), rect.g(), pageNum);
                double[] endPts = ctrl.pagePtToScreenPt(rect.h(), rect.i(), pageNum);

                Rect updateRect = new Rect(startPts[0], startPts[1], endPts[0], endPts[1]);
                ctrl.updateRect(updateRect);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stored positions include scroll to match clipRect and onMove, while the page lookup uses
        // the raw screen point.
        downPoint.x = e.getX() + ctrl.getScrollX();
        downPoint.y = e.getY() + ctrl.getScrollY();
        currentPoint.set(downPoint);
        pageNum = ctrl.getPageNumberFromScreenPt(e.getX(), e.getY());

        // A touch outside any page falls back to the current page; if the number is still below 1,
        // clipRect is not refreshed.
        if (pageNum < 1) {
            pageNum = ctrl.getCurrentPage();
        }

        if (pageNum >= 1) {
            clipRect = getPageRect(pageNum);
        }

        // The drawn width also serves as invalidation padding, so the whole thickness of the line
        // is repainted.
        baseWidth = strokeWidth * 2;
        dirtyPadding = (float) ctrl.getZoom() * baseWidth;
        paint.setStrokeWidth(dirtyPadding);
        paint.setColor(Color.LTGRAY);
        // Alpha 178 of 255 makes the gray about 70% opaque.
        paint.setAlpha(178);

        // A touch outside the page rectangle ends the gesture before any stroke state is seeded.
        if (clipRect != null) {
            if (downPoint.x < clipRect.left || downPoint.x > clipRect.right || downPoint.y < clipRect.top || downPoint.y > clipRect.bottom) {
                setMode(1);
                return false;
            }
        }

        // The touched point becomes the beginning and the end of our rect
        dirtyMin.set(downPoint);
        dirtyMax.set(currentPoint);
        path.moveTo(downPoint.x, downPoint.y);
        lastX = downPoint.x;
        lastY = downPoint.y;
        points = new LinkedList<PointF>();
        points.add(new PointF(downPoint.x, downPoint.y));

        float screenScrollX = ctrl.getScrollX();
        float screenScrollY = ctrl.getScrollY();
        viewPoint.a = downPoint.x - screenScrollX;
        viewPoint.b = downPoint.y - screenScrollY;
        // Both points start at the touch position, so the first accepted move tests a segment
        // beginning there.
        pagePoint.a = downPoint.x - screenScrollX;
        pagePoint.b = downPoint.y - screenScrollY;

        return false;
    }

    @Override
    public int getToolMode() {
        return 21;
    }
}
