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

/**
 * Freehand tool that draws translucent strokes and collects the ink annotations each stroke
 * touches on one page, then commits them through commitInks when the finger lifts.
 */
public class FreehandInkTool extends BaseDrawTool {

    private Path path;
    private float lastX;
    private float lastY;
    private LinkedList<PointF> points;
    private LinkedList<LinkedList<PointF>> pointLists;
    private LinkedList<Path> completedPaths;
    private LinkedList<Ink> inks;
    private PointF dirtyMin;
    private PointF dirtyMax;
    private s viewPoint;
    private s pagePoint;
    private float strokeWidth = 10f;
    private boolean hasChanges = false;
    private InkChangeListener listener;

    private Paint.Join strokeJoin;
    private Paint.Cap strokeCap;

    public FreehandInkTool(PDFViewCtrl ctrl) {
        super(ctrl);
        toolMode = 21;
        path = new Path();
        points = new LinkedList<PointF>();
        pointLists = new LinkedList<LinkedList<PointF>>();
        completedPaths = new LinkedList<Path>();
        inks = new LinkedList<Ink>();
        dirtyMin = new PointF(0, 0);
        dirtyMax = new PointF(0, 0);
        viewPoint = new s(0d, 0d);
        pagePoint = new s(0d, 0d);

        // The paint's original join and cap are saved so onUp can restore them once the tool is no
        // longer active.
        strokeJoin = paint.getStrokeJoin();
        strokeCap = paint.getStrokeCap();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas, Matrix tfm) {
        // Finished strokes are kept until resetPath, so earlier strokes stay visible while the
        // current path is drawn on top.
        for (Path p : completedPaths) {
            canvas.drawPath(p, paint);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onUp(MotionEvent e, int priorEventType) {
        // The finished path moves to completedPaths and a fresh Path takes its place, so the next
        // stroke never extends this one.
        completedPaths.add(path);
        path = new Path();

        try {
            setMode(1);
            view.a(true);

            // A single tap: collect the ink annotations under the touched point
            if (points.size() == 1) {
                double[] pts = view.a(pagePoint.a, pagePoint.b, pageNum);
                s pagePt = new s(pts[0], pts[1]);
                try {
                    Page page = view.getDoc().b(pageNum);
                    // Annotations are scanned from last to first; contains() keeps an ink that
                    // several segments touch from being listed twice.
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


            // commitInks always runs, even when nothing was collected, in which case it only looks
            // up the page.
            commitInks();
            if (!active) {
                paint.setStrokeJoin(strokeJoin);
                paint.setStrokeCap(strokeCap);
            }
        } catch (Exception ex) {
            // Any failure while committing drops the tool back to mode 1.
            toolMode = 1;
        } finally {
            view.h();

            // The collected points and inks are cleared in finally, so a failed stroke never leaks
            // its hits into the next one.
            points.clear();
            pointLists.clear();
            inks.clear();
        }

        // The listener and the re-render fire only when some ink was actually collected during
        // this stroke.
        if (hasChanges) {
            if (listener != null) {
                listener.onInkChanged();
            }
            view.p();
        }
        if (active) {
            resetPath();
        }
        // The flag is reset after notifying so each stroke reports its own changes once.
        hasChanges = false;
        return onDrawFinished(priorEventType);
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        // Screen coordinates plus scroll give positions in the scrolled view, the same space as
        // pageBounds.
        float x = e2.getX() + view.getScrollX();
        float y = e2.getY() + view.getScrollY();

        // Clamping to the page keeps the stroke and the hit test on the page where it began.
        if (pageBounds != null) {
            if (x < pageBounds.left) {
                x = pageBounds.left;
            } else if (x > pageBounds.right) {
                x = pageBounds.right;
            }
            if (y < pageBounds.top) {
                y = pageBounds.top;
            } else if (y > pageBounds.bottom) {
                y = pageBounds.bottom;
            }
        }

        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under one pixel on both axes are ignored, which limits path segments and hit
        // tests.
        if (dx >= 1 || dy >= 1) {
            // Curving to the midpoint with the last point as control smooths the stroke; for last
            // (10,10) and new (14,18) it ends at (12,14).
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            points.add(new PointF(x, y));

            float screenScrollX = view.getScrollX();
            float screenScrollY = view.getScrollY();
            viewPoint.a = x - screenScrollX;
            viewPoint.b = y - screenScrollY;

            // The dirty box only grows over the stroke, so invalidation always covers every drawn
            // segment, padded by the stroke width.
            touchPoint.x = Math.min(Math.min(x, touchPoint.x), touchPoint.x);
            touchPoint.y = Math.min(Math.min(y, touchPoint.y), touchPoint.y);
            touchBounds.x = Math.max(Math.max(x, touchBounds.x), touchBounds.x);
            touchBounds.y = Math.max(Math.max(y, touchBounds.y), touchBounds.y);
            dirtyMin.x = Math.min(Math.min(touchPoint.x, dirtyMin.x), dirtyMin.x);
            dirtyMin.y = Math.min(Math.min(touchPoint.y, dirtyMin.y), dirtyMin.y);
            dirtyMax.x = Math.max(Math.max(touchBounds.x, dirtyMax.x), dirtyMax.x);
            dirtyMax.y = Math.max(Math.max(touchBounds.y, dirtyMax.y), dirtyMax.y);

            float left = dirtyMin.x - dirtyPadding;
            float right = dirtyMax.x + dirtyPadding;
            float top = dirtyMin.y - dirtyPadding;
            float bottom = dirtyMax.y + dirtyPadding;

            view.invalidate((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));

            // The segment from the previous point (pagePoint) to the current one (viewPoint), both
            // in screen coordinates, is tested against each ink.
            double[] dpts = view.a(pagePoint.a, pagePoint.b, pageNum);
            double[] rpts = view.a(viewPoint.a, viewPoint.b, pageNum);

            s didx = new s(dpts[0], dpts[1]);
            s ridx = new s(rpts[0], rpts[1]);
            try {
                view.a(true);
                Page page = view.getDoc().b(pageNum);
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
                view.h();
                // The current point becomes the segment start for the next move, even when the hit
                // test failed.
                pagePoint.a = viewPoint.a;
                pagePoint.b = viewPoint.b;
            }
        }
        return true;
    }

    /**
     * Clears all drawn strokes and repaints the area they covered.
     */
    public void resetPath() {
        completedPaths.clear();
        path.reset();
        float left = dirtyMin.x - dirtyPadding;
        float right = dirtyMax.x + dirtyPadding;
        float top = dirtyMin.y - dirtyPadding;
        float bottom = dirtyMax.y + dirtyPadding;
        view.invalidate((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    /**
     * Each collected ink is removed from the page, or has l() called when o() is nonzero, and its
     * former screen rectangle is redrawn. Errors stop the loop silently.
     */
    public void commitInks() {
        try {
            Page page = view.getDoc().b(pageNum);
            for (Ink annot : inks) {
                Rect rect = annot.f();
                if (annot.o() == 0) {
                    page.b(annot);
                } else {
                    annot.l();
                }

                // The rectangle is read before the change so the region it used to occupy is
                // repainted.
                double[] startPts = view.c(rect.f(), rect.g(), pageNum);
                double[] endPts = view.c(rect.h(), rect.i(), pageNum);

                Rect updateRect = new Rect(startPts[0], startPts[1], endPts[0], endPts[1]);
                view.a(updateRect);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        touchPoint.x = e.getX() + view.getScrollX();
        touchPoint.y = e.getY() + view.getScrollY();
        touchBounds.set(touchPoint);
        // When the touch falls outside every page, the current page is used.
        pageNum = view.c(e.getX(), e.getY());

        if (pageNum < 1) {
            pageNum = view.getCurrentPage();
        }

        if (pageNum >= 1) {
            pageBounds = getPageBounds(pageNum);
        }

        // Hit tolerance and drawn width follow the stroke width: a strokeWidth of 10 at zoom 1.5
        // paints 30 pixels wide and pads the dirty box by 30.
        baseWidth = strokeWidth * 2;
        dirtyPadding = (float) view.getZoom() * baseWidth;
        paint.setStrokeWidth(dirtyPadding);
        paint.setColor(Color.LTGRAY);
        paint.setAlpha(178);

        if (pageBounds != null) {
            // A stroke may not begin outside the page; the tool returns to mode 1 instead.
            if (touchPoint.x < pageBounds.left || touchPoint.x > pageBounds.right || touchPoint.y < pageBounds.top || touchPoint.y > pageBounds.bottom) {
                setMode(1);
                return false;
            }
        }

        // The touched point becomes the beginning and the end of our rect
        dirtyMin.set(touchPoint);
        dirtyMax.set(touchBounds);
        path.moveTo(touchPoint.x, touchPoint.y);
        lastX = touchPoint.x;
        lastY = touchPoint.y;
        points = new LinkedList<PointF>();
        points.add(new PointF(touchPoint.x, touchPoint.y));

        float screenScrollX = view.getScrollX();
        float screenScrollY = view.getScrollY();
        viewPoint.a = touchPoint.x - screenScrollX;
        viewPoint.b = touchPoint.y - screenScrollY;
        // Both ends of the first segment start at the touch point in screen coordinates.
        pagePoint.a = touchPoint.x - screenScrollX;
        pagePoint.b = touchPoint.y - screenScrollY;

        return false;
    }

    @Override
    public int getMode() {
        return 21;
    }
}
