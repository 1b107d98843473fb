/*
 * Captures a handwritten signature from touch events. A press starts a stroke, each move adds a
 * smoothed curve segment and a sample point, and a release paints the finished stroke into an
 * offscreen bitmap and stores its points. A running bounding box covers every recorded point.
 * onDraw shows the background color, then the committed bitmap, then the stroke in progress. The
 * view drives its SignatureDialog's buttons and can close it, so dialog must be set before touches
 * or size changes arrive.
 */
package soldebex.PDF.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.soldebex.resources.R;

import java.util.LinkedList;

class SignatureView extends View
{

    SignatureDialog dialog;
    private Paint bitmapPaint, strokePaint;

    private Context context;

    private Path path;

    private Bitmap bitmap;
    private Canvas canvas;

    /**
     * True until the first point after construction or clear; that point seeds all four bounds.
     */
    private boolean boundsUnset;
    /**
     * Screen y grows downward, so boundsTop holds the smallest y and boundsBottom the largest.
     */
    private float boundsLeft, boundsBottom;
    private float boundsRight, boundsTop;

    private int bitmapWidth, bitmapHeight;

    private float lastX, lastY;

    private LinkedList<PointF> currentStroke;

    private LinkedList<LinkedList<PointF>> strokes;

    SignatureView(Context context)
    {
        super(context);
        this.context = context;
        path = new Path();
        strokes = new LinkedList<>();
        boundsUnset = true;
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        bitmapPaint.setColor(Color.BLACK);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    LinkedList<LinkedList<PointF>> getStrokes()
    {
        return strokes;
    }

    RectF getBounds()
    {
        // Before any stroke the fields are still 0, giving an empty rectangle at the origin.
        return new RectF(boundsLeft, boundsTop, boundsRight, boundsBottom);
    }

    /** Wipes the drawing; save and clear wait for the next stroke. */
    void clear()
    {
        strokes = new LinkedList<>();
        boundsUnset = true;
        path.reset();
        if (canvas != null)
        {
            // CLEAR mode erases the bitmap pixels to fully transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        dialog.saveButton.setEnabled(false);
        dialog.clearButton.setEnabled(false);
        invalidate();
    }

    private void startStroke(float x, float y)
    {
        path.reset();
        path.moveTo(x, y);

        lastX = x;
        lastY = y;

        currentStroke = new LinkedList<>();
        currentStroke.add(new PointF(x, y));

        dialog.saveButton.setEnabled(true);
        dialog.clearButton.setEnabled(true);

        if (boundsUnset)
        {
            boundsLeft = x;
            boundsBottom = y;

            boundsRight = x;
            boundsTop = y;

            boundsUnset = false;
        }
    }

    private void endStroke()
    {
        // Closes the gap from the last midpoint to the final touch point before the path goes into
        // the bitmap.
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, strokePaint);
        path.reset();
        strokes.add(currentStroke);
    }

    private void extendStroke(float x, float y)
    {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Moves of under one pixel on both axes are dropped, which also keeps repeated points out
        // of the stroke.
        if (dx >= 1 || dy >= 1)
        {
            // The last point is the control point and the midpoint is the end, so the curve runs
            // from midpoint to midpoint. A move from (0,0) to (4,2) ends the segment at (2,1).
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

            lastX = x;
            lastY = y;

            currentStroke.add(new PointF(x, y));

            boundsLeft = Math.min(x, boundsLeft);
            boundsBottom = Math.max(y, boundsBottom);

            boundsRight = Math.max(x, boundsRight);
            boundsTop = Math.min(y, boundsTop);
        }
    }

    public void recycleBitmap()
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(context.getResources().getColor(R.color.tools_dialog_floating_sig_signature_view));
        // ALPHA_8 stores only coverage, so drawing it with the black bitmapPaint shows the strokes
        // in black.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0){
            // The bitmap is capped at the screen size, and a zero width or height falls back to
            // the full screen size. Example: a 1200x400 view on a 1080x1920 screen gives 1080x400.
            bitmapWidth = Math.min(w, dialog.viewWidth);
            bitmapHeight = Math.min(h, dialog.viewHeight);
        }
        else
        {
            bitmapWidth = dialog.viewWidth;
            bitmapHeight = dialog.viewHeight;
        }

        try
        {
            // A new bitmap is made on every size change. Earlier pixels are not copied, though the
            // stored strokes remain.
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ALPHA_8);
        }
        catch (Exception exception)
        {
            Logger2.getInstance().logError("SignatureView", "onSizeChanged(), w: " + bitmapWidth + ", h: " + bitmapHeight);
            Logger2.getInstance().logException(exception);
            // On failure the dialog closes with false and canvas keeps its previous value.
            dialog.complete(false);
            return;
        }

        canvas = new Canvas(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                extendStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                invalidate();
                break;
        }

        // Returning true keeps the move and up events coming after a down.
        return true;
    }
}
