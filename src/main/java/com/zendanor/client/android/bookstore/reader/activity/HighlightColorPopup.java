/*
 * Shows a floating palette for the highlight picked in the reader's web view, where the user can
 * recolor it, switch it to underline, remove it or open the note editor for it. The constructor
 * casts the context to EPUPReader and builds the popup once. show then stores the highlight id in
 * the web view's selectedId field, which every button listener reads, and marks the current style.
 * Each color click first updates the web view's colorIndex and highlightColor through selectColor,
 * then runs a Hilite script in the page and calls the web view's updateHighlight with the same id.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zendanor.android.commons.FontApplier;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StyleIds;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

/**
 * Popup that lets the user change the color of a highlight, remove it or add a note.
 */
public class HighlightColorPopup {

    /**
     * The hosting activity, obtained by casting the constructor's context; every action reaches
     * the web view through reader.readerFragment.webView.
     */
    EPUPReader reader;
    /**
     * Holds the last javascript: URL built by a button listener; each click overwrites it before
     * loadUrl.
     */
    String javascriptCall = "";

    private ImageView color1Button;
    private ImageView color2Button;
    private ImageView color3Button;
    private ImageView color4Button;
    private ImageView color5Button;
    private ImageView underlineButton;
    private ImageView noColorButton;
    private ImageView addNoteButton;

    /**
     * Set only by show when it gets a non-null id: the record loaded for that id, and the id
     * string itself.
     */
    private ReadingRecord mhighlight;
    private String mhighlightId;
    private Context mcontext;
    private View mcontentView;
    
    /**
     * Built once in initViews and reused by every show and dismiss call.
     */
    PopupWindow popup;

    /**
     * The context must be an EPUPReader, or the cast throws ClassCastException; initViews then
     * inflates the layout and wires all eight buttons.
     */
    public HighlightColorPopup(Context context) {
        this.mcontext = context;
        reader = (EPUPReader) mcontext;
        initViews();
    }

    /**
     * Stores the chosen style in the web view (colorIndex and highlightColor) and repaints all six
     * style buttons so that only the matching one shows its selected drawable. Indexes 1 to 5 map
     * to purple, blue, green, yellow and red, and 6 maps to underline; any other value falls
     * through the switch and changes nothing.
     */
    private void selectColor(int colorNum) {
        switch (colorNum) {
            case 1:
                reader.readerFragment.webView.colorIndex = 1;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorPurple;
                color1Button.setBackgroundResource(DrawableRes.highlights_color1_selected);
                color2Button.setBackgroundResource(DrawableRes.highlights_color2);
                color3Button.setBackgroundResource(DrawableRes.highlights_color3);
                color4Button.setBackgroundResource(DrawableRes.highlights_color4);
                color5Button.setBackgroundResource(DrawableRes.highlights_color5);
                underlineButton.setBackgroundResource(DrawableRes.underline);
                break;
            case 2:
                reader.readerFragment.webView.colorIndex = 2;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorBlue;
                color1Button.setBackgroundResource(DrawableRes.highlights_color1);
                color2Button.setBackgroundResource(DrawableRes.highlights_color2_selected);
                color3Button.setBackgroundResource(DrawableRes.highlights_color3);
                color4Button.setBackgroundResource(DrawableRes.highlights_color4);
                color5Button.setBackgroundResource(DrawableRes.highlights_color5);
                underlineButton.setBackgroundResource(DrawableRes.underline);
                break;
            case 3:
                reader.readerFragment.webView.colorIndex = 3;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorGreen;
                color1Button.setBackgroundResource(DrawableRes.highlights_color1);
                color2Button.setBackgroundResource(DrawableRes.highlights_color2);
                color3Button.setBackgroundResource(DrawableRes.highlights_color3_selected);
                color4Button.setBackgroundResource(DrawableRes.highlights_color4);
                color5Button.setBackgroundResource(DrawableRes.highlights_color5);
                underlineButton.setBackgroundResource(DrawableRes.underline);

                break;
            case 4:
                reader.readerFragment.webView.colorIndex = 4;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorYellow;
                color1Button.setBackgroundResource(DrawableRes.highlights_color1);
                color2Button.setBackgroundResource(DrawableRes.highlights_color2);
                color3Button.setBackgroundResource(DrawableRes.highlights_color3);
                color4Button.setBackgroundResource(DrawableRes.highlights_color4_selected);
                color5Button.setBackgroundResource(DrawableRes.highlights_color5);
                underlineButton.setBackgroundResource(DrawableRes.underline);

                break;
            case 5:
                reader.readerFragment.webView.colorIndex = 5;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorRed;
                color1Button.setBackgroundResource(DrawableRes.highlights_color1);
                color2Button.setBackgroundResource(DrawableRes.highlights_color2);
                color3Button.setBackgroundResource(DrawableRes.highlights_color3);
                color4Button.setBackgroundResource(DrawableRes.highlights_color4);
                color5Button.setBackgroundResource(DrawableRes.highlights_color5_selected);
                underlineButton.setBackgroundResource(DrawableRes.underline);
                break;

            case 6:
                reader.readerFragment.webView.colorIndex = 6;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.underlineStyle;
                color1Button.setBackgroundResource(DrawableRes.highlights_color1);
                color2Button.setBackgroundResource(DrawableRes.highlights_color2);
                color3Button.setBackgroundResource(DrawableRes.highlights_color3);
                color4Button.setBackgroundResource(DrawableRes.highlights_color4);
                color5Button.setBackgroundResource(DrawableRes.highlights_color5);
                underlineButton.setBackgroundResource(DrawableRes.underline_selected);

                break;
        }
    }

    /**
     * Strips every occurrence of "dt" and parses the rest as a decimal integer, so "dt42" gives
     * 42. Text that is still not a number after stripping, such as "dtxdt" becoming "x", makes
     * parseInt throw, and the method returns null. A null uid is not caught and throws
     * NullPointerException.
     */
    public static Integer parseId(String uid) {
        Integer id = null;
        try {
            String omitTags = uid.replace("dt", "");
            id = Integer.parseInt(omitTags);
        } catch (NumberFormatException e) {
        }

        return id;
    }

    @SuppressWarnings("deprecation")
	private void initViews() {
        // The layout is inflated without a parent, and the popup window below gives it its size
        // through WRAP_CONTENT.
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mcontentView = inflater.inflate(LayoutIds.highlight_colors, null);

        color1Button = (ImageView) mcontentView.findViewById(ReaderViewIds.hilight_color1);
        color2Button = (ImageView) mcontentView.findViewById(ReaderViewIds.hilight_color2);
        color3Button = (ImageView) mcontentView.findViewById(ReaderViewIds.hilight_color3);
        color4Button = (ImageView) mcontentView.findViewById(ReaderViewIds.hilight_color4);
        color5Button = (ImageView) mcontentView.findViewById(ReaderViewIds.hilight_color5);
        underlineButton = (ImageView) mcontentView.findViewById(ReaderViewIds.hilight_underline);
        noColorButton = (ImageView) mcontentView.findViewById(ReaderViewIds.hilight_nocolor);
        addNoteButton = (ImageView) mcontentView.findViewById(ReaderViewIds.hilight_addnote);
        mcontentView.setFocusable(true);
        color1Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectColor runs first so that highlightColor already holds purple when
                // updateHighlight reads it. The script changes the page, and updateHighlight
                // receives the same id and color.
                selectColor(1);
                javascriptCall = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','"
                        + reader.readerFragment.webView.colorPurple + "');";
                reader.readerFragment.webView.loadUrl(javascriptCall);
                reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId,
                        reader.readerFragment.webView.highlightColor);
            }
        });

        // The blue, green, yellow and red buttons repeat the purple pattern with indexes 2 to 5
        // and their own color fields.
        color2Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectColor(2);
                javascriptCall = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','"
                        + reader.readerFragment.webView.colorBlue + "');";
                reader.readerFragment.webView.loadUrl(javascriptCall);
                reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId,
                        reader.readerFragment.webView.highlightColor);
            }
        });

        color3Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectColor(3);
                javascriptCall = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','"
                        + reader.readerFragment.webView.colorGreen + "');";
                reader.readerFragment.webView.loadUrl(javascriptCall);
                reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId,
                        reader.readerFragment.webView.highlightColor);
            }
        });

        color4Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectColor(4);
                javascriptCall = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','"
                        + reader.readerFragment.webView.colorYellow + "');";
                reader.readerFragment.webView.loadUrl(javascriptCall);
                reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId,
                        reader.readerFragment.webView.highlightColor);
            }
        });

        color5Button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectColor(5);
                javascriptCall = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','"
                        + reader.readerFragment.webView.colorRed + "');";
                reader.readerFragment.webView.loadUrl(javascriptCall);
                reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId,
                        reader.readerFragment.webView.highlightColor);

            }
        });

        underlineButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the color buttons, both the script and updateHighlight receive the
                // literal "underline", not highlightColor, which selectColor(6) set to
                // underlineStyle.
                selectColor(6);
                javascriptCall = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId
                        + "','underline');";
                reader.readerFragment.webView.loadUrl(javascriptCall);
                reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId,
                        "underline");

            }
        });

        noColorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The remove script is built and loaded whatever selectedId holds; deleteHighlight
                // is called only for a non-null id.
                javascriptCall = "javascript:Hilite.removeHighlight('" + reader.readerFragment.webView.selectedId + "');";
                reader.readerFragment.webView.loadUrl(javascriptCall);
                if (reader.readerFragment.webView.selectedId != null) {
                    reader.readerFragment.webView.deleteHighlight(reader.readerFragment.webView.selectedId);

                }
                // Calls PopupWindow.dismiss directly instead of the isShowing-guarded dismiss
                // method of this class.
                popup.dismiss();
            }
        });

        addNoteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the palette, then opens the reader's note editor for the currently
                // selected highlight id.
                dismiss();
                reader.noteMenu.showNoteEditor(reader.readerFragment.webView.selectedId, true);
            }
        });

        popup = new PopupWindow(mcontentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Outside touches reach the popup, and the interceptor below turns them into a dismiss.
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.update();
        FontApplier.applyFont(reader,
                mcontentView, "fonts/ClearSans-Regular.ttf");
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(StyleIds.note_popup_animation);
        // ACTION_OUTSIDE closes the popup and consumes the event; every other touch returns false,
        // so the palette's own buttons still get their clicks.
        popup.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });
    }
    
    
    /**
     * Maps a stored color string back to its selectColor index by comparing it in order against
     * the web view's five color fields and underlineStyle. An unmatched string falls back to 1
     * (purple), and a null string throws on equals.
     */
    private int colorIndexOf(String color) {
        if (color.equals(reader.readerFragment.webView.colorPurple)) {
            return 1;
        } else if (color.equals(reader.readerFragment.webView.colorBlue)) {
            return 2;
        } else if (color.equals(reader.readerFragment.webView.colorGreen)) {
            return 3;
        } else if (color.equals(reader.readerFragment.webView.colorYellow)) {
            return 4;
        } else if (color.equals(reader.readerFragment.webView.colorRed)) {
            return 5;
        } else if (color.equals(reader.readerFragment.webView.underlineStyle)) {
            return 6;
        }

        return 1;
    }

    /**
     * Does nothing when the popup was never built or is not showing, so the add-note button and
     * the outside-touch handler can call it at any time.
     */
    public void dismiss() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /**
     * Both branches show the palette at the top of the window, 100 pixels down. A null id keeps
     * whatever selectedId the web view already has and preselects its current colorIndex.
     * Otherwise the id becomes the web view's selectedId, the record is looked up through parseId,
     * and its note value picks the preselected style through colorIndexOf.
     */
    public void show(String highlightId) {

        if (highlightId == null) {
            selectColor(reader.readerFragment.webView.colorIndex);
            popup.showAtLocation(mcontentView, Gravity.TOP, 0, 100);
        } else {
            mhighlightId = highlightId;
            reader.readerFragment.webView.selectedId = mhighlightId;
            mhighlight = reader.readerSession.getItemById(parseId(mhighlightId));
            selectColor(colorIndexOf(mhighlight.getNote()));
            popup.showAtLocation(mcontentView, Gravity.TOP, 0, 100);
        }
    }

}
