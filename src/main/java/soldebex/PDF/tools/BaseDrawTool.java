package soldebex.PDF.tools;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import soldebex.PDF.Annot;
import soldebex.PDF.ColorPt;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;
import soldebex.PDF.a_2;

/**
 * What the drawing tools share: the pen (colour, thickness and opacity as the style popup left
 * them in annotation_freehand_*), the page under the touch and its area on the view (clipRect),
 * and the touch's first point and running corners, in scrolled view coordinates.
 */
public class BaseDrawTool extends BaseTool {
	/**
	 * The paint is rebuilt from the saved pen once, when the tool is made, so a style change
	 * reaches only tools made after it.
	 */
	Paint paint = new Paint();
	/** The pen's thickness in page points. */
	float strokeWidth;
	int color;
	float opacity;
	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();
	RectF clipRect;
	int currentPage;
	/** A stylus draws in pen mode: its strokes gather into one annotation. */
	boolean stylusEnabled = true;
	float dirtyPadding;
	float baseWidth;

	public BaseDrawTool(PDFViewCtrl ctrl) {
		super(ctrl);
		SharedPreferences prefs = ctrl.getContext().getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_prefs_file", 0);
		color = prefs.getInt("annotation_freehand_color", Color.RED);
		strokeWidth = prefs.getFloat("annotation_freehand_thickness", 1f);
		opacity = prefs.getFloat("annotation_freehand_opacity", 1f);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		// Opacity 0..1 becomes alpha 0..255, cut down to a whole number: 0.5 gives 127.
		paint.setAlpha((int) (255 * opacity));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		pending = false;
		// The scroll offset is added so the point matches clipRect, which getPageRect offsets by
		// the same scroll.
		downPoint.set(e.getX() + ctrl.getScrollX(), e.getY() + ctrl.getScrollY());
		currentPoint.set(downPoint);
		currentPage = ctrl.getPageNumberFromScreenPt(e.getX(), e.getY());
		// A touch off every page (number below 1) draws on the current page instead.
		if (currentPage < 1) {
			currentPage = ctrl.getCurrentPage();
		}
		// This may be null when the page's crop box cannot be read.
		clipRect = getPageRect(currentPage);
		// Thickness in page points times zoom gives view pixels: 2 at zoom 1.5 draws 3 wide. It is
		// set on each down, so a zoom between touches is taken up.
		paint.setStrokeWidth(strokeWidth * (float) ctrl.getZoom());
		return false;
	}

	/** The new annotation's rectangle on its page, or null. */
	protected Rect getStrokeRect() {
		return null;
	}

	/** Gives a new annotation the pen's colour, thickness and opacity. */
	void setupDrawAnnot(Annot annot) {
		// Colour channels 0..255 become 0..1 for ColorPt: 255 gives 1.0 and 128 about 0.50.
		annot.a(new ColorPt(Color.red(color) / 255d, Color.green(color) / 255d, Color.blue(color) / 255d), 3);
		a_2 border = annot.h();
		border.a(strokeWidth);
		annot.a(border);
		annot.b(opacity);
		setupAnnot(annot);
	}

	/** The end of a drawing touch: the view redraws the tool's strokes, and the touch was the tool's. */
	boolean finishTouch(int type) {
		ctrl.invalidate();
		return true;
	}
}
