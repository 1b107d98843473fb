/*
 * Collects text for a free text annotation through a dialog and places it on the page under the
 * touch point. A tap (onUp) or an external begin call records the start point in scrolled
 * coordinates and the page, then opens the dialog. Confirming the dialog creates the annotation
 * with a first rectangle from getTextRect. It then measures the text elements of the generated
 * appearance and resizes the rectangle to fit that text near the start point. The style fields and
 * startPoint are shared state, refilled from shared preferences in begin and onDown before each
 * dialog.
 */
package soldebex.PDF.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Annots.FreeText;
import soldebex.PDF.ColorPt;
import soldebex.PDF.Element;
import soldebex.PDF.ElementReader;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Rect;
import soldebex.SDF.Obj;

/**
 *  A tool for creating free text annotations
 */
class FreeTextTool extends BaseTool {
    /**
     * Style values reread from shared preferences in begin and onDown, so each annotation uses the
     * current settings; color and fillColor are ARGB ints whose red, green and blue channels are
     * later scaled to 0..1.
     */
    int fontSize;
    int color;
    int fillColor;
    /**
     * Page under the start point; if the lookup gives a value below 1, showTextDialog falls back
     * to the current page.
     */
    int page;
    float opacity;

    /**
     * Start point as touch position plus scroll offset. The value (-400,-400) is the reset state:
     * its negative coordinates make the next onUp take the reset branch again instead of opening
     * the dialog.
     */
    PointF startPoint = new PointF(0,0);

    public FreeTextTool(PDFViewCtrl ctrl) {
        super(ctrl);

        mode = 12;
    }

    /**
     * Builds a new Rect from the minimum of the first two getter pairs and the maximum of the last
     * two. A PDFNetException is swallowed, so the result may be null or only partly set.
     */
    private Rect unionRect(Rect left, Rect right) {
        Rect ret = null;
        try {
            ret = new Rect();
            ret.b(Math.min(left.f(), right.f()));
            ret.c(Math.min(left.g(), right.g()));
            ret.d(Math.max(left.h(), right.h()));
            ret.e(Math.max(left.i(), right.i()));
        }catch( PDFNetException e ) {

        }

        return ret;
    }


    /**
     * Spans from the start point to the bottom-right corner of the page rect, pulling the start
     * back so each axis covers at least 250. With a page right edge of 1000 and a start x of 900,
     * the gap of 100 is under 250, so x becomes 750. A failing Rect constructor yields null.
     */
    final Rect getTextRect() {
        double[] startpt = new double[2];
        double[] endpt = new double[2];
        RectF pRect = getPageRect(page);
        startpt[0] = startPoint.x;
        startpt[1] = startPoint.y;

        endpt[0] = pRect.right;
        endpt[1] = pRect.bottom;

        if (endpt[0] - startpt[0] < 250) startpt[0] = endpt[0] - 250;
        if (endpt[1] - startpt[1] < 250) startpt[1] = endpt[1] - 250;

        // screen points to page points
        double[] startPt = ctrl.screenToPagePt(startpt[0], startpt[1], page);
        double[] endPt = ctrl.screenToPagePt(endpt[0], endpt[1], page);

        Rect r = null;
        try {
            r = new Rect(startPt[0], startPt[1], endPt[0], endPt[1]);

        }catch ( Exception e ) {

        }
        return r;
    }


    /**
     * Marks the tool pending and either keeps this tool or hands control to the tool manager
     * before the dialog opens; the annotation is only built in the positive button handler.
     */
    private void showTextDialog() {
        pending = true;
        setMode(1);
        // In reuse mode the mode returns to this tool's own value, the same one getToolMode
        // reports, so this tool stays active for the next tap.
        if (reuseMode) {
            mode = 12;
        }
        else {
            mode = 1;

            // switch the tool manager to the tool of the new mode
            ToolManager tm =((ToolManager)ctrl.getToolManager());
            Tool aeTool = tm.getOrCreateTool(mode, null);
            ((BaseTool)aeTool).reuseMode = reuseMode;
            tm.setTool(aeTool);
        }

        if (page < 1) {
            page = ctrl.getCurrentPage();
        }

        final TextInputDialog inputDialog = new TextInputDialog(ctrl.getContext(), "");
        inputDialog.setTitle(ctrl.getResources().getString(com.soldebex.resources.i.tools_qm_text));
        inputDialog.setButton(AlertDialog.BUTTON_POSITIVE, ctrl.getResources().getString(com.soldebex.resources.i.tools_misc_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // All document changes happen while the document lock is held. Any
                        // exception is swallowed, the finally block always unlocks, and a render
                        // is requested in every case.
                        try {
                            // lock the document
                            ctrl.setDocLock(true);

                            // Empty text creates nothing, but the lock is still released and a
                            // render still requested.
                            if (!TextUtils.isEmpty(inputDialog.getText())) {
                                Rect r = getTextRect();

                                FreeText annot1 = FreeText.a(ctrl.getDoc(), r);

                                annot1.a(inputDialog.getText());

                                annot1.a(fontSize);
                                // A fillColor of 0 (the Color.TRANSPARENT default) gets an
                                // all-zero ColorPt with argument 0. Otherwise the channels are
                                // scaled, for example 0xFF8000 gives about (1.0, 0.502, 0.0).
                                if (fillColor == 0) {
                                    ColorPt c = new ColorPt(0, 0, 0, 0);
                                    annot1.a(c, 0);
                                } else {
                                    double rr = (double) Color.red(fillColor) / 255;
                                    double gr = (double) Color.green(fillColor) / 255;
                                    double br = (double) Color.blue(fillColor) / 255;

                                    ColorPt c0 = new ColorPt(rr, gr, br);
                                    annot1.a(c0, 3);
                                }

                                annot1.b(opacity);

                                // remove the border
                                soldebex.PDF.a_2 border = annot1.h();
                                border.a(0.0);
                                annot1.a(border);

                                // Alpha is ignored here, so the default 0xFF0000 gives (1, 0, 0)
                                // even though its alpha byte is zero.
                                double rc = (double) Color.red(color) / 255;
                                double gc = (double) Color.green(color) / 255;
                                double bc = (double) Color.blue(color) / 255;

                                ColorPt c1 = new ColorPt(rc, gc, bc);
                                annot1.b(c1, 3);
                                annot1.l();

                                // measure the text in the normal appearance stream
                                Obj nsAppearance = annot1.b().a("AP").a("N");
                                ElementReader reader = new ElementReader();
                                reader.a(nsAppearance);
                                Rect boundingRect = null;
                                Element element = reader.b();
                                Rect temp = null;
                                // Walks every element of the normal appearance. The first type-3
                                // element with a rect seeds boundingRect, and each later one is
                                // merged into it through unionRect.
                                while (element != null) {
                                    temp = element.c();
                                    // text element
                                    if (temp != null && element.a() == 3) {
                                        if (boundingRect == null)
                                            boundingRect = temp;
                                        boundingRect = unionRect(temp, boundingRect);
                                    }
                                    element = reader.b();
                                }

                                // TODO: find good way to handle this
                                boundingRect.c(boundingRect.g() - 25);
                                boundingRect.d(boundingRect.h() + 25);

                                double rectX1 = boundingRect.f();
                                double rectY1= boundingRect.g();
                                double rectX2 = boundingRect.h();
                                double rectY2 = boundingRect.i();
                                // page points to screen points
                                double[] rectPt1 = ctrl.pagePtToScreenPt(rectX1, rectY1, page);
                                double[] rectPt2 = ctrl.pagePtToScreenPt(rectX2, rectY2, page);

                                // For rotation values 1 and 3 the screen x and y distances are
                                // swapped, so width and height stay measured along the page's own
                                // axes.
                                int pageRot = ctrl.getDoc().b(page).c();
                                double rectwidth = 0, rectheight = 0;
                                if (pageRot == 1 || pageRot == 3) {
                                    rectwidth = Math.abs(rectPt1[1] - rectPt2[1]);
                                    rectheight = Math.abs(rectPt1[0] - rectPt2[0]);
                                } else {
                                    rectwidth = Math.abs(rectPt1[0] - rectPt2[0]);
                                    rectheight = Math.abs(rectPt1[1] - rectPt2[1]);
                                }

                                //translate to offsetted-down position
                                double x1, y1, x2, y2;
                                // Subtracting the scroll turns the stored start point back into
                                // view coordinates; the box then extends by the measured text
                                // size.
                                x1 = startPoint.x - ctrl.getScrollX();
                                y1 = startPoint.y - ctrl.getScrollY();

                                x2 = x1 + rectwidth;
                                y2 = y1 + rectheight;

                                RectF pageRect = getPageRect(page);
                                // Clamps the far corner to the page rect, then keeps the near
                                // corner at least 150 inside it. With a bottom of 800 and y1 of
                                // 700, the gap 100 is under 150, so y1 becomes 650.
                                if (y2 > pageRect.bottom) y2 = pageRect.bottom;

                                if (x2 > pageRect.right) x2 = pageRect.right;

                                if (pageRect.bottom - y1 < 150) y1 = pageRect.bottom - 150;

                                if (pageRect.right - x1 < 150) x1 = pageRect.right - 150;

                                double[] pt1 = ctrl.screenToPagePt(x1, y1, page);
                                double[] pt2 = ctrl.screenToPagePt(x2, y2, page);

                                // Setup runs before the final rectangle is set. The annotation is
                                // added to the page only after it has its final size.
                                setupAnnot(annot1);

                                annot1.b(new Rect(pt1[0], pt1[1], pt2[0], pt2[1]));
                                annot1.l();

                                ctrl.getDoc().b(page).a(annot1);
                                annot1.l();

                                // selectedAnnot and pageNum must be set before commitAnnot and
                                // updateAnnot, which act on them.
                                selectedAnnot = annot1;
                                pageNum = page;

                                commitAnnot();

                                // update the view for the new annotation
                                ctrl.updateAnnot(selectedAnnot, pageNum);
                            }
                        } catch (Exception e) {

                        } finally {
                            // unlock the document
                            ctrl.unlockDoc();
                        }
                        ctrl.requestRender();
                    }
                });

        inputDialog.setButton(AlertDialog.BUTTON_NEGATIVE, ctrl.getResources().getString(com.soldebex.resources.i.tools_misc_cancel),
                new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond closing the dialog; pending stays true.
                    public void onClick(DialogInterface dialog, int which) { }
                });

        inputDialog.show();
    }

    /**
     * Entry point for starting from a given view point: loads the style settings, records the
     * start point and page the same way onUp does, then opens the dialog.
     */
    public void begin(PointF point) {
        // when entering free text dialog
        pending = false;
        SharedPreferences settings = ctrl.getContext().getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_prefs_file", 0);
        color = settings.getInt("annotation_freetext_color", 0xFF0000);
        fontSize = settings.getInt("annotation_freetext_font_size", 16);
        fillColor = settings.getInt("annotation_freetext_fill_color", Color.TRANSPARENT);
        opacity = settings.getFloat("annotation_freetext_opacity", 1f);
        startPoint.x = point.x + ctrl.getScrollX();
        startPoint.y = point.y + ctrl.getScrollY();

        // page number at the screen point
        page = ctrl.getPageNumberFromScreenPt(point.x, point.y);

        showTextDialog();
    }


    @Override
    public boolean onUp(MotionEvent e, int pointerId) {
        boolean result = true;
        // A requested reset or a start point left negative by an earlier reset moves the start
        // point back to the reset value and opens no dialog.
        if (resetRequested || startPoint.x < 0 || startPoint.y < 0) {
            resetRequested = false;
            startPoint.set(-400, -400);
        }
        else if (pointerId == MotionEvent.ACTION_CANCEL || pointerId == MotionEvent.ACTION_MOVE) {

        } else if (pending && reuseMode) {

        } else {
            // Returning false after opening the dialog is the only path where onUp reports false.
            startPoint.x = e.getX() + ctrl.getScrollX();
            startPoint.y = e.getY() + ctrl.getScrollY();

            page = ctrl.getPageNumberFromScreenPt(e.getX(), e.getY());
            showTextDialog();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onMove(e1, e2, distanceX, distanceY);

        // Moves are ignored for the gesture only while a reset is requested.
        if (resetRequested) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean isContinuous() {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Refreshes the style settings, clears pending and records the touch plus scroll as the
        // new start point, which ends the reset state.
        super.onDown(e);

        // get preferences
        SharedPreferences settings = ctrl.getContext().getSharedPreferences("com_soldebex_pdfnet_pdfviewctrl_prefs_file", 0);
        color = settings.getInt("annotation_freetext_color", 0xFF0000);
        fontSize = settings.getInt("annotation_freetext_font_size", 16);
        fillColor = settings.getInt("annotation_freetext_fill_color", Color.TRANSPARENT);
        opacity = settings.getFloat("annotation_freetext_opacity", 1f);

        pending = false;
        startPoint.set(e.getX() + ctrl.getScrollX(), e.getY() + ctrl.getScrollY());

        return super.onDown(e);
    }

    @Override
    public int getToolMode() {
        return 12;
    }

    @Override
    public boolean resetIfPending() {
        // Clears a requested reset by moving the start point to the reset value; it always returns
        // false.
        if (resetRequested) {
            resetRequested = false;
            startPoint.set(-400, -400);
        }
        return false;
    }
}
