/*
 * Handles taps on an already selected form-field widget and, depending on the value read into
 * type, toggles or sets the field, runs its action, opens a choice dialog, or edits text in a
 * dialog or in an EditText placed over the field. handleTap confirms that the tap hits the
 * selected annotation, reads its Field and dispatches; a tap elsewhere commits any open editor and
 * drops the selection. For in-place editing, showEditor builds the EditText, places and sizes it
 * with layoutEditor and updateTextSize, and colors it from the field's GState and the widget
 * background. commitEdit writes the text back and removes the view. Scroll, fling, layout and size
 * callbacks hide, reposition or commit the editor, and mode moves between 11, 16 and the value
 * resetMode restores.
 */
package soldebex.PDF.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Action;
import soldebex.PDF.Annot;
import soldebex.PDF.Annots.Link;
import soldebex.PDF.Annots.Widget;
import soldebex.PDF.ColorPt;
import soldebex.PDF.ColorSpace;
import soldebex.PDF.Field;
import soldebex.PDF.Font;
import soldebex.PDF.GState;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Page;
import soldebex.PDF.Rect;
import soldebex.SDF.Obj;

class TextFieldTool extends BaseTool {

    /**
     * Non-null while an in-place editor exists; callbacks check it to decide whether to
     * reposition, hide or commit.
     */
    private EditText editText;
    private Field field;
    /**
     * Set from field.a(7) in handleTap before isLargeText and showEditor read it.
     */
    private boolean multiline;
    /**
     * Inset subtracted from pageBounds on each side when placing and sizing the editor; showEditor
     * sets it.
     */
    private double borderWidth;

    public TextFieldTool(PDFViewCtrl ctrl) {
        super(ctrl);
        editText = null;
        borderWidth = 0d;
    }

    /**
     * Predicts the editor's text size in pixels and reports whether it exceeds 12, which can
     * happen only when getPageRotation() is 0 or 2. A positive state size is scaled by zoom, e.g.
     * 10 at zoom 1.5 gives 15 and so true. A size of 0 or less uses 12 times zoom for multiline,
     * otherwise 80% of the field's screen height. Errors give false, which sends the field to the
     * dialog.
     */
    private boolean isLargeText() {
        boolean largeText = false;
        try {
            if (ctrl.getPageRotation() == 0 || ctrl.getPageRotation() == 2) {
                float text_size = 12 * (float) ctrl.getZoom();
                GState state = field.i();
                if (state != null) {
                    text_size = (float) state.e();
                    if (text_size <= 0) {
                        if (multiline) {
                            text_size = 12 * (float) ctrl.getZoom();
                        } else {
                            double llx = pageBounds.left + borderWidth;
                            double lly = pageBounds.bottom - borderWidth;
                            double urx = pageBounds.right - borderWidth;
                            double ury = pageBounds.top + borderWidth;
                            double[] pts = ctrl.pagePtToScreenPt(llx, lly, pageNum);
                            double[] pts2 = ctrl.pagePtToScreenPt(urx, ury, pageNum);
                            // Example: a field 30 pixels tall on screen gives 24.
                            text_size = (float) (Math.abs(pts[1] - pts2[1]) * 0.8f);
                        }
                    } else {
                        text_size = text_size * (float) ctrl.getZoom();
                    }
                }

                if (text_size > 12) {
                    largeText = true;
                }
            }
        } catch (Exception ex) {
        }
        return largeText;
    }

    /**
     * Follows the same rules as isLargeText, but a single-line auto size uses 80% of the
     * EditText's own height, so it must run after layoutEditor has given the view bounds. Without
     * a state the size stays 12 times zoom, and removing padding lets the text use the full
     * height.
     */
    private void updateTextSize() {
        try {
            float text_size = 12 * (float) ctrl.getZoom();
            GState state = field.i();
            if (state != null) {
                text_size = (float) state.e();
                if (text_size <= 0) {
                    if (multiline) {
                        text_size = 12 * (float) ctrl.getZoom();
                    } else {
                        text_size = editText.getHeight() * 0.8f;
                    }
                } else {
                    text_size = text_size * (float) ctrl.getZoom();
                }
            }
            editText.setPadding(0, 0, 0, 0);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        } catch (PDFNetException ex) {
        }
    }

    private void updateTextColors() {
        try {
            GState state = field.i();
            if (state != null) {
                ColorPt txtCol = state.c();

                ColorSpace space = state.a();
                ColorPt rgb = space.a(txtCol);

                // Each component is multiplied by 255 and rounded to nearest, e.g. 0.5 gives
                // floor(128.0) = 128.
                int red = (int) Math.floor(rgb.a(0) * 255d + 0.5d);
                int green = (int) Math.floor(rgb.a(1) * 255d + 0.5d);
                int blue = (int) Math.floor(rgb.a(2) * 255d + 0.5d);

                int strokeColor = Color.argb(255, red, green, blue);
                editText.setTextColor(strokeColor);

                ColorPt bgPt = getBackgroundColor();
                // White is used when getBackgroundColor returns null.
                int bgRed = 255;
                int bgGreen = 255;
                int bgBlue = 255;
                if (bgPt != null) {
                    bgRed = (int) Math.floor(bgPt.a(0) * 255d + 0.5d);
                    bgGreen = (int) Math.floor(bgPt.a(1) * 255d + 0.5d);
                    bgBlue = (int) Math.floor(bgPt.a(2) * 255d + 0.5d);
                }
                int fillColor = Color.argb(255, bgRed, bgGreen, bgBlue);

                editText.setBackgroundColor(fillColor);

                Font f = state.d();
                if (f != null) {
                    String fontName = f.b();
                    if (fontName == null || fontName.length() == 0) {
                        fontName = "Times";
                    }
                    String fontFamily = f.a();
                    if (fontFamily == null || fontFamily.length() == 0) {
                        fontFamily = "Times New Roman";
                    }

                    if (fontName.contains("Times") || fontFamily.contains("Times")) {
                        // No font mapping is applied to the editor
                    }
                }
            }
        } catch (PDFNetException e) {
        }
    }

    /**
     * Reads BG from the widget's MK entry. One component is repeated into all three channels,
     * three are used as given, and four go through ColorSpace.b().a. Any other count, an entry
     * failing its a() check, or an exception returns null, which the caller treats as white.
     */
    private ColorPt getBackgroundColor() {
        try {
            Obj obj = selectedAnnot.b().a("MK");
            if (obj != null && ((obj = obj.a("BG")) != null) && obj.c()) {
                int compNum = (int) obj.d();
                switch (compNum) {
                    case 1: {
                        Obj gray = obj.a(0);
                        if (gray.a()) {
                            return new ColorPt(gray.f(),
                                    gray.f(),
                                    gray.f());
                        }
                        break;
                    }
                    case 3: {
                        Obj red = obj.a(0);
                        Obj green = obj.a(1);
                        Obj blue = obj.a(2);
                        if (red.a() && green.a() && blue.a()) {
                            return new ColorPt(red.f(),
                                    green.f(),
                                    blue.f());
                        }
                        break;
                    }
                    case 4: {
                        Obj cyan = obj.a(0);
                        Obj magenta = obj.a(1);
                        Obj yellow = obj.a(2);
                        Obj black = obj.a(3);
                        if (cyan.a() && magenta.a() && yellow.a() && black.a()) {
                            ColorPt CMYKbg = new ColorPt(cyan.f(),
                                    magenta.f(),
                                    yellow.f(),
                                    black.f());
                            return ColorSpace.b().a(CMYKbg);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Acts only when field.b() holds. It builds the EditText and applies border inset, length
     * limit, masking and text, and it calls layoutEditor before updateTextSize because the latter
     * reads the view height. A PDFNetException ends it silently, possibly before the view is
     * added.
     */
    private void showEditor() {
        try {
            if (field.b()) {
                int max_len = field.k();
                editText = new EditText(ctrl.getContext());

                soldebex.PDF.a_2 bs = selectedAnnot.h();
                Obj annotObj = selectedAnnot.b();
                // With neither a BS nor a Border entry, the width is forced to 0; styles 2 and 3
                // double it before it becomes the editor inset.
                if (annotObj.a("BS") == null &&
                        annotObj.a("Border") == null) {
                    bs.a(0.0);
                }
                if (bs.b() == 2 ||
                        bs.b() == 3) {
                    bs.a(bs.c() * 2);
                }
                borderWidth = bs.c();

                // A negative length installs no filter, while zero installs one that accepts no
                // characters.
                if (max_len >= 0) {
                    InputFilter.LengthFilter filter = new InputFilter.LengthFilter(max_len);
                    InputFilter[] filters = {filter};
                    editText.setFilters(filters);
                }
                if (field.a(8)) {
                    editText.setTransformationMethod(new PasswordTransformationMethod());
                }
                String text = field.e();

                editText.setText(text);
                layoutEditor();
                updateTextSize();
                editText.setSingleLine(!multiline);
                // Values 0, 1 and 2 pick left, center and right; any other value keeps the default
                // gravity. Single-line editors are also centered vertically.
                int just = field.j();
                int mask = 0;
                if (!multiline) {
                    mask |= Gravity.CENTER_VERTICAL;
                }
                if (just == 0) {
                    editText.setGravity(mask | Gravity.LEFT);
                } else if (just == 1) {
                    editText.setGravity(mask | Gravity.CENTER);
                } else if (just == 2) {
                    editText.setGravity(mask | Gravity.RIGHT);
                }

                updateTextColors();
                ctrl.addView(editText);
                editText.requestFocus();

                //Keyboard input
                InputMethodManager imm = (InputMethodManager) ctrl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                imm.showSoftInput(editText, 0);
            }
        } catch (PDFNetException ex) {
        }
    }

    /**
     * Acts only when an annotation is already selected and the rounded tap point hits that same
     * annotation, holding the document lock for the whole dispatch. It returns true only for type
     * 0. shouldRender starts true, and branches that open a dialog or do nothing clear it, so a
     * render follows toggling, setting, a run action or a committed edit.
     */
    private boolean handleTap(MotionEvent e) {
        boolean handled = false;
        boolean shouldRender = true;
        // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel, e.g.
        // 10.6 becomes 11.
        int x = (int) (e.getX() + 0.5);
        int y = (int) (e.getY() + 0.5);

        if (selectedAnnot != null) {
            // Mode 11 matches getToolMode while the tap is processed; the branches below may
            // change it.
            mode = 11;
            try {
                ctrl.setDocLock(true);
                Annot found = ctrl.getAnnotationAt(x, y);
                if (selectedAnnot.equals(found)) {
                    Widget widget = new Widget(selectedAnnot);
                    field = widget.o();
                    // Dispatch requires field.b() to hold and field.a(0) not to; otherwise nothing
                    // is done and no render follows.
                    if (field.b() && !field.a(0)) {
                        int type = field.c();
                        if (type == 1) {
                            // Toggle the button's state
                            boolean current = field.f();
                            field.a(!current);
                            Rect spt = field.l();
                            double[] spoints = ctrl.pagePtToScreenPt(spt.f(), spt.g(), pageNum);
                            double[] epoints = ctrl.pagePtToScreenPt(spt.h(), spt.i(), pageNum);
                            Rect updateRect = new Rect(spoints[0], spoints[1], epoints[0], epoints[1]);
                            // Repainting is done by ctrl.updateField(field), so updateRect is not used to
                            // bound the redraw.
                            updateRect.d();
                            ctrl.updateField(field);
                        } else if (type == 2) {
                            field.a(true);
                            Rect spt = field.l();
                            double[] spoints = ctrl.pagePtToScreenPt(spt.f(), spt.g(), pageNum);
                            double[] epoints = ctrl.pagePtToScreenPt(spt.h(), spt.i(), pageNum);
                            Rect updateRect = new Rect(spoints[0], spoints[1], epoints[0], epoints[1]);
                            updateRect.d();
                            ctrl.updateField(field);
                        } else if (type == 0) {
                            // Run the button's action; URI actions open in a chooser
                            Link buttonLink = new Link(selectedAnnot);
                            Action action = buttonLink.o();
                            if (action != null) {
                                if (action.b() == 5) {
                                    Obj action_dict = action.d();
                                    Obj uri_obj = action_dict.a("URI");
                                    if (uri_obj != null) {
                                        String uri = uri_obj.h();
                                        if (!uri.startsWith("https://") && !uri.startsWith("http://"))
                                            uri = "http://" + uri;
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                        ctrl.getContext().startActivity(Intent.createChooser(intent, getString(com.soldebex.resources.i.tools_misc_openwith)));
                                    }
                                } else {
                                    ctrl.executeAction(action);
                                }
                                ctrl.invalidate();
                            } else {
                                shouldRender = false;
                            }
                            resetMode();
                            handled = true;
                        } else if (type == 4) {
                            // The dialog takes over; mode stays 11 and no render is requested
                            // here.
                            ChoiceFieldDialog combo = new ChoiceFieldDialog(ctrl, selectedAnnot, pageNum);
                            combo.show();
                            shouldRender = false;
                        } else if (type == 3) {
                            // Large text is edited in place, small text in a dialog
                            multiline = field.a(7);
                            // The dialog is used when the predicted size is 12 pixels or less or
                            // could not be computed.
                            if (!isLargeText()) {
                                TextFieldDialog dialog = new TextFieldDialog(ctrl, selectedAnnot, pageNum);
                                dialog.show();
                            } else {
                                showEditor();
                            }
                            shouldRender = false;
                        } else if (type == 5) {
                            // Only the mode changes, to 16; nothing is drawn.
                            mode = 16;
                            shouldRender = false;
                        } else {
                            shouldRender = false;
                        }
                    } else {
                        shouldRender = false;
                    }
                } else {
                    // A tap away from the selection saves an open editor, and commitEdit also
                    // clears the editor and selection; otherwise the selection is just dropped.
                    if (editText != null) {
                        commitEdit();
                    } else {
                        shouldRender = false;
                    }
                    selectedAnnot = null;

                    resetMode();
                }
            } catch (Exception ex) {
                shouldRender = false;
            } finally {
                ctrl.unlockDoc();
            }
            if (shouldRender) {
                ctrl.requestRender();
            }
        }
        return handled;
    }

    /**
     * Converts the field corners to screen space, adds scroll to reach the view's scrolled
     * coordinates, and rounds each edge. Corners (10,20) and (110,50) with scroll (0,300) give
     * left 10, top 320, right 110 and bottom 350.
     */
    private void layoutEditor() {
        if (editText != null) {
            double x1 = getFieldRect()[0];
            double y1 = getFieldRect()[1];
            double x2 = getFieldRect()[2];
            double y2 = getFieldRect()[3];

            double[] pts1 = ctrl.pagePtToScreenPt(x1, y1, pageNum);
            double[] pts2 = ctrl.pagePtToScreenPt(x2, y2, pageNum);
            x1 = pts1[0];
            y1 = pts1[1];
            x2 = pts2[0];
            y2 = pts2[1];

            int scrollX = ctrl.getScrollX();
            int scrollY = ctrl.getScrollY();
            int left = (int) (scrollX + x1 + 0.5);
            int top = (int) (scrollY + y1 + 0.5);
            editText.layout(left, top, (int) (x2 + left - x1 + 0.5), (int) (y2 + top - y1 + 0.5));
        }
    }

    /**
     * Starts from pageBounds inset by borderWidth, with the lower-left corner first. amount
     * combines widget.p()/90, page.c() and getPageRotation() modulo 4, and only the value 2 swaps
     * the corners. For example, p() of 180 with the other two at 0 gives 4-2=2.
     */
    private double[] getFieldRect() {
        double[] fieldRect = {
                pageBounds.left + borderWidth,
                pageBounds.bottom - borderWidth,
                pageBounds.right - borderWidth,
                pageBounds.top + borderWidth};

        try {
            Widget widget = new Widget(selectedAnnot);
            Page page = ctrl.getDoc().b(pageNum);
            int amount = 4 - widget.p() / 90 + page.c() + ctrl.getPageRotation();
            amount %= 4;
            switch (amount) {
                default:
                    break;
                case 2:
                    fieldRect[0] = pageBounds.right - borderWidth;
                    fieldRect[1] = pageBounds.top + borderWidth;
                    fieldRect[2] = pageBounds.left + borderWidth;
                    fieldRect[3] = pageBounds.bottom - borderWidth;
                    break;
            }
        } catch (PDFNetException ex) {
        }

        return fieldRect;
    }

    /**
     * Under the document lock, writes the editor text into the field, calls field.h() and
     * field.g(), refreshes the field, and removes the keyboard and view. The finally block clears
     * selection and editor and resets mode, so editing ends even when the write throws.
     */
    private void commitEdit() {
        try {
            ctrl.setDocLock(true);
            String text = editText.getText().toString();
            field.a(text);
            field.h();
            field.g();

            ctrl.updateField(field);

            InputMethodManager imm = (InputMethodManager) ctrl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            ctrl.removeView(editText);
        } catch (Exception ex) {
        } finally {
            selectedAnnot = null;
            editText = null;

            resetMode();
            ctrl.unlockDoc();
        }
    }

    /**
     * Mode returns to savedMode when reuseMode is set, otherwise to 1.
     */
    private void resetMode() {
        if (reuseMode) {
            mode = savedMode;
        } else {
            mode = 1;
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Mode is reset first, then any in-place edit on the selection is committed.
        resetMode();
        if (selectedAnnot != null) {
            if (editText != null) {
                commitEdit();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (selectedAnnot != null) {
            // In non-continuous presentation, a change of current page commits the edit and drops
            // the selection; otherwise the editor is moved to follow the field.
            if (!ctrl.isContinuousMode(ctrl.getPagePresentationMode())) {
                if (pageNum != ctrl.getCurrentPage()) {
                    if (editText != null) {
                        commitEdit();
                    }
                    selectedAnnot = null;

                    resetMode();
                } else {
                    if (editText != null) {
                        layoutEditor();
                    }
                }
            } else {
                if (editText != null) {
                    layoutEditor();
                }
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return handleTap(e);
    }

    @Override
    public boolean onUp(MotionEvent event, int priorEventType) {
        // An editor is re-laid out only when the prior event type is 4.
        if (editText != null && priorEventType == 4) {
            layoutEditor();
        }
        return false;
    }

    @Override
    public boolean onScrollBegin(float x, float y) {
        // The editor is hidden while scrolling and shown again, repositioned and resized, in
        // onFlingEnd.
        if (editText != null) {
            editText.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        // Re-places and re-sizes the editor to the field's current screen position and gives it
        // focus again.
        if (editText != null) {
            layoutEditor();
            updateTextSize();
            editText.requestFocus();
        }
    }

    @Override
    public boolean onFlingEnd(float plusx, float plusy) {
        if (editText != null) {
            layoutEditor();
            updateTextSize();
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
        }
        return false;
    }

    @Override
    public boolean onTouchUp(MotionEvent e) {
        return handleTap(e);
    }

    @Override
    public int getToolMode() {
        return 11;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        ctrl.removeView(editText);
    }

    @Override
    public void onRefresh() {
        // Mode is reset only when no editor is open, so a refresh does not leave an edit in
        // progress.
        if (editText == null) {
            resetMode();
        }
    }
}
