/*
 * Draws a small preview of an annotation's appearance, picking a shape from the integer set by
 * setAnnotType and painting it with two shared Paint objects. setStrokeStyle and
 * setFillStrokeStyle put color, opacity and thickness on those paints and ask for a redraw. onDraw
 * then calls one drawing helper per type, and any unlisted type falls back to the diagonal line.
 * Coordinates are fractions of the measured size, so each shape scales with the view. Set the type
 * before the style calls, because they read it to decide whether thickness means text size or
 * stroke width.
 */
package soldebex.PDF.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class AnnotationPropertyPreviewView extends ImageView
{
    /**
     * Outline paint; for the text sample it also carries the text size and color.
     */
    private Paint strokePaint;
    /**
     * Interior paint; setFillStrokeStyle makes it transparent when it receives a fill color of 0.
     */
    private Paint fillPaint;
    /**
     * Shared path used by the curve and diagonal-line previews; it is emptied whenever the view's
     * size changes.
     */
    private Path path;
    private int annotType;

    public AnnotationPropertyPreviewView(Context context)
    {
        super(context);

        initPaints();
    }

    public AnnotationPropertyPreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initPaints();
    }

    public AnnotationPropertyPreviewView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initPaints();
    }

    /**
     * Round joins and caps are the defaults. The arrow and rectangle helpers switch the shared
     * paints to miter joins and square caps, and that change stays on the paints afterwards.
     */
    private void initPaints()
    {
        strokePaint = new Paint();
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextAlign(Paint.Align.CENTER);

        fillPaint = new Paint();
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Clearing this flag makes the framework call onDraw for this view.
        setWillNotDraw(false);

        path = new Path();
    }

    private void drawArrow(Canvas canvas)
    {
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        fillPaint.setStrokeCap(Paint.Cap.SQUARE);

        // draw a diagonal line
        canvas.drawLine(getMeasuredWidth() * 0.3f, getMeasuredHeight() * 0.8f, getMeasuredWidth() * 0.8f, getMeasuredHeight() * 0.2f, strokePaint);
        // Also strokes whatever the shared path currently holds.
        canvas.drawPath(path, strokePaint);
    }

    private void drawRectangle(Canvas canvas)
    {
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        fillPaint.setStrokeCap(Paint.Cap.SQUARE);

        // draw a rect
        canvas.drawRect(getMeasuredWidth() * 0.2f, getMeasuredHeight() * 0.2f, getMeasuredWidth() * 0.8f, getMeasuredHeight() * 0.8f, fillPaint);
        // The fill is drawn first and the outline second at the same bounds, so the outline sits
        // on top of the fill.
        canvas.drawRect(getMeasuredWidth() * 0.2f, getMeasuredHeight() * 0.2f, getMeasuredWidth() * 0.8f, getMeasuredHeight() * 0.8f, strokePaint);
    }

    private void drawCircle(Canvas canvas)
    {
        // draw a circle
        canvas.drawCircle(getMeasuredWidth() * 0.5f, getMeasuredHeight() * 0.5f, getMeasuredWidth() * 0.3f, fillPaint);
        // The radius is 30% of the width only, so on a view 100 wide and 60 tall the circle has
        // radius 30, is centered at y 30, and spans exactly 0 to 60 vertically.
        canvas.drawCircle(getMeasuredWidth() * 0.5f, getMeasuredHeight() * 0.5f, getMeasuredWidth() * 0.3f, strokePaint);
    }

    private void drawCurve(Canvas canvas)
    {
        // draw a curved line
        path.moveTo(getMeasuredWidth() * 0.3f, getMeasuredHeight() * 0.8f);
        // Starts at the lower left (30%, 80%) and bends through a control point at (30%, 30%) to
        // the upper right (80%, 20%).
        path.quadTo(getMeasuredWidth() * 0.3f, getMeasuredHeight() * 0.3f, getMeasuredWidth() * 0.8f, getMeasuredHeight() * 0.2f);
        canvas.drawPath(path, strokePaint);
    }

    private void drawTextSample(Canvas canvas)
    {
        // drawPaint floods the whole canvas with the fill color, which becomes the background of
        // the sample.
        canvas.drawPaint(fillPaint);
        // The baseline is shifted so the glyphs center vertically. With ascent -40 and descent 10
        // the offset is -(10 - 40) / 2 = 15, so the baseline sits 15 px below the middle.
        // Horizontal centering comes from the CENTER alignment set in initPaints.
        canvas.drawText("Aa", canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f - (strokePaint.descent() + strokePaint.ascent()) * 0.5f, strokePaint);
    }

    private void drawStrikethrough(Canvas canvas)
    {
        // Square caps extend the line by half the stroke width at each end.
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);

        // draw a horizontal line
        canvas.drawLine(getMeasuredWidth() * 0.3f, getMeasuredHeight() * 0.5f, getMeasuredWidth() * 0.8f, getMeasuredHeight() * 0.5f, strokePaint);
    }

    private void drawFilledText(Canvas canvas)
    {
        // With this style the stroke paint fills, so the rectangle below is a solid block in the
        // stroke color behind the text. The FILL style stays on the paint for later draws.
        strokePaint.setStyle(Paint.Style.FILL);  // fill a rect
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(50);
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.getFontMetrics(fontMetrics);

        final float x = canvas.getWidth() * 0.5f;
        final float y = canvas.getHeight() * 0.8f;
        // The block is as wide as "Aa", centered on x, and reaches one text size up from the
        // baseline at 80% of the height.
        canvas.drawRect(x - textPaint.measureText("Aa") * 0.5f, y - textPaint.getTextSize(), x + textPaint.measureText("Aa") * 0.5f, y, strokePaint);

        canvas.drawText("Aa", x, y, textPaint);
    }

    public void setStrokeStyle(int color, double thickness, double opacity)
    {
        // Opacity is expected in 0..1; 0.5 gives (int) 127.5 = 127. Only the RGB parts of color
        // are kept, so any alpha already in it is replaced.
        int alpha = (int) (255 * opacity);

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        strokePaint.setColor(Color.argb(alpha, r, g, b));

        // For type 12 thickness sets the text size; otherwise it sets the stroke width. Both are
        // dp values converted to pixels and truncated: 2.5 dp at density 1.5 gives 3.75, which is
        // stored as 3.
        if (annotType == 12)
        {
            float textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    (float) thickness,
                    getResources().getDisplayMetrics());
            strokePaint.setTextSize(textSize);
        }
        else
        {
            float stroke_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    (float) thickness,
                    getResources().getDisplayMetrics());
            strokePaint.setStrokeWidth(stroke_width);
        }

        invalidate();
    }

    public void setFillStrokeStyle(int strokeColor, int fillColor, double thickness, double opacity)
    {
        int alpha = (int) (255 * opacity);

        int sr = Color.red(strokeColor);
        int sg = Color.green(strokeColor);
        int sb = Color.blue(strokeColor);

        // A fill color of 0 means no fill, so the interior is drawn transparent.
        if (fillColor == 0)
        {
            fillPaint.setColor(Color.TRANSPARENT);
        }
        else
        {
            int fr = Color.red(fillColor);
            int fg = Color.green(fillColor);
            int fb = Color.blue(fillColor);

            fillPaint.setColor(Color.argb(alpha, fr, fg, fb));
        }
        strokePaint.setColor(Color.argb(alpha, sr, sg, sb));

        if (annotType == 12)
        {
            float textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    (float) thickness,
                    getResources().getDisplayMetrics());
            strokePaint.setTextSize(textSize);
        }
        else
        {
            float stroke_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    (float) thickness,
                    getResources().getDisplayMetrics());
            strokePaint.setStrokeWidth(stroke_width);
            // The fill paint gets the same width because its FILL_AND_STROKE style also grows the
            // shape by that width.
            fillPaint.setStrokeWidth(stroke_width);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Types 17, 19 and 20 share the horizontal line. Every other unlisted value, including the
        // default 0, draws the diagonal line.
        switch (annotType)
        {
            case 5:
                drawRectangle(canvas);
                break;
            case 6:
                drawCircle(canvas);
                break;
            case 7:
                drawCurve(canvas);
                break;
            case 12:
                drawTextSample(canvas);
                break;
            case 17:
            case 19:
            case 20:
                drawStrikethrough(canvas);
                break;
            case 18:
                drawFilledText(canvas);
                break;
            default:
                drawArrow(canvas);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Clears the shared path so a shape built at the old size is not drawn again.
        path.reset();
    }

    /**
     * Does not invalidate; the new type shows on the next style call or redraw.
     */
    public void setAnnotType(int type)
    {
        annotType = type;
    }
}
