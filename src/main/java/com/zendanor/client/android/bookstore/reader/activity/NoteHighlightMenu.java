/*
 * Runs the two reader popups that edit annotations in the book's web view: a highlight color menu
 * and a note editor. Both popups are built once in the constructor and stored in static fields, so
 * every instance shares them and the latest instance's popups win. Swatch clicks write the chosen
 * color into the web view's shared colorIndex and highlightColor fields. For highlights, the page
 * script (Hilite) and the web view's stored record are updated at once. The note editor loads a
 * ReadingRecord from the reader session by id and writes it back when Save is pressed, picking one
 * of four script updates based on editingNote and whether the text is empty. trackEvent sends
 * analytics for note edits when EPUPReader.noteEditMode is set.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

/**
 * Acts as the click listener for the controls in both popups; onClick tells them apart by view id.
 */
public class NoteHighlightMenu implements OnClickListener{

    public boolean ready = false;

    /**
     * The owning activity; every color, selection id and script call goes through
     * reader.readerFragment.webView.
     */
    EPUPReader reader;
    /**
     * Record loaded by the most recent showNoteEditor call; the Save listener reads it, and it is
     * null when no record matched the id.
     */
    ReadingRecord selectedNote;

    EditText noteEditText;
    /**
     * Trimmed editor text captured when Save is pressed, also sent as the analytics value.
     */
    String noteText;

    /**
     * Inflated note layout; showNoteEditor finds the Save button in it.
     */
    View notePopupView;

    private View highlightColorsView;

    /**
     * Static, so every instance shares these popups, and each new instance's createPopups replaces
     * them. An outside touch on the highlight popup sets highlightPopup to null.
     */
    static NoteEditPopup notePopup;
    static NoteEditPopup highlightPopup;
    private ImageView highlightColor1View;
    private ImageView highlightColor2View;
    private ImageView highlightColor3View;
    private ImageView highlightColor4View;
    private ImageView highlightColor5View;
    private ImageView highlightUnderlineView;

    ImageView noteColor1View;
    ImageView noteColor2View;
    ImageView noteColor3View;
    ImageView noteColor4View;
    ImageView noteColor5View;
    ImageView noteUnderlineView;
    ImageView noteNoColorView;

    
    int selectedColor;
    /**
     * True when the editor was opened from a highlight (the add-note button or
     * onHighlightSelected); Save uses it to pick which script update to send, then clears it.
     */
    boolean editingNote = false;

	public AnalyticsTracker annotationManager;    


    /**
     * Popups are created before the analytics tracker is fetched; createPopups replaces the static
     * popups any earlier instance made.
     */
    public NoteHighlightMenu(EPUPReader reader) {
        this.reader = reader;
        createPopups();
        annotationManager = AnalyticsTracker.getInstance(reader);
    }

    /**
     * Sets the web view's colorIndex and highlightColor, then gives exactly one of the note
     * popup's six swatches its selected drawable and resets the other five. For example, 3 stores
     * colorGreen and selects swatch 3, and 6 stores underlineStyle and selects the underline
     * swatch. Any other value changes nothing.
     */
    private void applyNoteColor(int i) {
        switch (i) {
            case 1:
                reader.readerFragment.webView.colorIndex = 1;
                reader.readerFragment.webView.highlightColor =  reader.readerFragment.webView.colorPurple;
                noteColor1View.setBackgroundResource(DrawableRes.highlights_color1_selected);
                noteColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                noteColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                noteColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                noteColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                noteUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 2:
                reader.readerFragment.webView.colorIndex = 2;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorBlue;
                noteColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                noteColor2View.setBackgroundResource(DrawableRes.highlights_color2_selected);
                noteColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                noteColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                noteColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                noteUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 3:
                reader.readerFragment.webView.colorIndex = 3;
                reader.readerFragment.webView.highlightColor =  reader.readerFragment.webView.colorGreen;
                noteColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                noteColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                noteColor3View.setBackgroundResource(DrawableRes.highlights_color3_selected);
                noteColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                noteColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                noteUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 4:
                reader.readerFragment.webView.colorIndex = 4;
                reader.readerFragment.webView.highlightColor =  reader.readerFragment.webView.colorYellow;
                noteColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                noteColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                noteColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                noteColor4View.setBackgroundResource(DrawableRes.highlights_color4_selected);
                noteColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                noteUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 5:
                reader.readerFragment.webView.colorIndex = 5;
                reader.readerFragment.webView.highlightColor =  reader.readerFragment.webView.colorRed;
                noteColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                noteColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                noteColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                noteColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                noteColor5View.setBackgroundResource(DrawableRes.highlights_color5_selected);
                noteUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 6:
                reader.readerFragment.webView.colorIndex = 6;
                reader.readerFragment.webView.highlightColor =  reader.readerFragment.webView.underlineStyle;
                noteColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                noteColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                noteColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                noteColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                noteColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                noteUnderlineView.setBackgroundResource(DrawableRes.underline_selected);
                break;
            default:
            	break;
        }
    }

    /**
     * Shows the soft keyboard for the note popup while the given field has focus and hides it when
     * focus leaves.
     */
    void attachFocusListener(EditText ev) {
        OnFocusChangeListener focusListener  = new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    notePopup.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    notePopup.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        };
        ev.setOnFocusChangeListener(focusListener);
    }

    @Override
    public void onClick(View v) {
        // Each highlight swatch first calls applyHighlightColor, so highlightColor already holds
        // the chosen color when updateHighlight reads it. It then repaints the selection in the
        // page through the Hilite script and updates the web view's stored highlight with the same
        // value.
        if (v.getId() == ReaderViewIds.hilight_color1) {
            applyHighlightColor(1);
        	String js2 = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','" + reader.readerFragment.webView.colorPurple + "');";
            reader.readerFragment.webView.loadUrl(js2);
            reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId, reader.readerFragment.webView.highlightColor);
        }
        else if (v.getId() == ReaderViewIds.hilight_color2) {
            applyHighlightColor(2);
        	String js2 = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','" + reader.readerFragment.webView.colorBlue + "');";
            reader.readerFragment.webView.loadUrl(js2);
            reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId, reader.readerFragment.webView.highlightColor);
        }
        else if (v.getId() == ReaderViewIds.hilight_color3) {
            applyHighlightColor(3);
        	String js2 = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','" + reader.readerFragment.webView.colorGreen + "');";
            reader.readerFragment.webView.loadUrl(js2);
            reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId, reader.readerFragment.webView.highlightColor);
        }
        else if (v.getId() == ReaderViewIds.hilight_color4) {
            applyHighlightColor(4);
        	String js2 = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','" + reader.readerFragment.webView.colorYellow + "');";
            reader.readerFragment.webView.loadUrl(js2);
            reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId, reader.readerFragment.webView.highlightColor);
        }
        else if (v.getId() == ReaderViewIds.hilight_color5) {
            applyHighlightColor(5);
        	String js2 = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','" + reader.readerFragment.webView.colorRed + "');";
            reader.readerFragment.webView.loadUrl(js2);
            reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId, reader.readerFragment.webView.highlightColor);
        }
        else if (v.getId() == ReaderViewIds.hilight_underline) {
        	applyHighlightColor(6);
        	// The underline branch passes the literal "underline" both to the script and to
        	// updateHighlight, not the underlineStyle field.
        	String js2 = "javascript:Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','underline');";
            reader.readerFragment.webView.loadUrl(js2);
            reader.readerFragment.webView.updateHighlight(reader.readerFragment.webView.selectedId,"underline");
        }        else if (v.getId() == ReaderViewIds.hilight_nocolor) {
        	String js2 = "javascript:Hilite.removeHighlight('" + reader.readerFragment.webView.selectedId + "');";
            reader.readerFragment.webView.loadUrl(js2);
            if(reader.readerFragment.webView.selectedId!=null){
	            reader.readerFragment.webView.deleteHighlight(reader.readerFragment.webView.selectedId);
            }
        	highlightPopup.dismiss();
        }
        else if (v.getId() == ReaderViewIds.hilight_addnote) {
        	// The color menu is closed before the note editor opens in editing mode for the same
        	// selected id.
        	highlightPopup.dismiss();
            editingNote = true;
            showNoteEditor(reader.readerFragment.webView.selectedId, editingNote);
        }
        else if (v.getId() == ReaderViewIds.note_color1) {
            // Note swatches only change the web view's current color and the swatch drawables;
            // nothing is stored until Save is pressed.
            applyNoteColor(1);
        }
        else if (v.getId() == ReaderViewIds.note_color2) {
            applyNoteColor(2);
        }
        else if (v.getId() == ReaderViewIds.note_color3) {
            applyNoteColor(3);
        }
        else if (v.getId() == ReaderViewIds.note_color4) {
            applyNoteColor(4);
        }
        else if (v.getId() == ReaderViewIds.note_color5) {
            applyNoteColor(5);
        }
        else if (v.getId() == ReaderViewIds.note_underline) {
            applyNoteColor(6);
        }
        else if (v.getId() == ReaderViewIds.note_nocolor) {
            // Deletes the note from the page and from storage, closes the editor and leaves note
            // edit mode, so Save's analytics event is not sent for this note.
            Logger2.debug(getClass(), "Note delete id is" + reader.readerFragment.webView.selectedId);
            String removeNoteJsString = "javascript:Hilite.removeNote('" + reader.readerFragment.webView.selectedId + "');";
            reader.readerFragment.webView.loadUrl(removeNoteJsString);
            reader.readerFragment.webView.deleteHighlight(reader.readerFragment.webView.selectedId);
            notePopup.dismiss();
    		EPUPReader.noteEditMode=false;
        }

    }

    // Maps a color value to its palette index (1-6); unknown colors fall back to 1.
    private int colorIndexOf(String color) {
        // The argument is dereferenced first, so a null color throws; showNoteEditor checks the
        // stored note for null before passing it.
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
        } else {
            return 1;
        }
}

    /**
     * Same index-to-color mapping as applyNoteColor, but it marks the highlight popup's swatches.
     * Both methods write the same web view fields, so whichever runs last sets the color in use.
     */
    private void applyHighlightColor(int i) {
        switch (i) {
            case 1:
                reader.readerFragment.webView.colorIndex = 1;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorPurple;
                highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1_selected);
                highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                highlightUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 2:
                reader.readerFragment.webView.colorIndex = 2;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorBlue;
                highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2_selected);
                highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                highlightUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 3:
                reader.readerFragment.webView.colorIndex = 3;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorGreen;
                highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3_selected);
                highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                highlightUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 4:
                reader.readerFragment.webView.colorIndex = 4;
                reader.readerFragment.webView.highlightColor= reader.readerFragment.webView.colorYellow;
                highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4_selected);
                highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                highlightUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 5:
                reader.readerFragment.webView.colorIndex = 5;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.colorRed;
                highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5_selected);
                highlightUnderlineView.setBackgroundResource(DrawableRes.underline);
                break;
            case 6:
                reader.readerFragment.webView.colorIndex = 6;
                reader.readerFragment.webView.highlightColor = reader.readerFragment.webView.underlineStyle;
                highlightColor1View.setBackgroundResource(DrawableRes.highlights_color1);
                highlightColor2View.setBackgroundResource(DrawableRes.highlights_color2);
                highlightColor3View.setBackgroundResource(DrawableRes.highlights_color3);
                highlightColor4View.setBackgroundResource(DrawableRes.highlights_color4);
                highlightColor5View.setBackgroundResource(DrawableRes.highlights_color5);
                highlightUnderlineView.setBackgroundResource(DrawableRes.underline_selected);
                break;
            default:
            	break;
        }

    }

    /**
     * Builds both popups with the same settings: transparent background, focusable so the editor
     * can take input, touchable, and with outside touches delivered. update applies these settings
     * to the popups.
     */
    private void createPopups() {
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        notePopupView = LayoutInflater.from(reader).inflate(LayoutIds.note_popup, null, false);

        notePopup = new NoteEditPopup(this, notePopupView, reader);
        notePopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        notePopup.setFocusable(true);
        notePopup.setOutsideTouchable(true);
        notePopup.setTouchable(true);
        notePopup.update();
        notePopup.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // A touch outside the popup closes it; the shared static field is kept for later use.
        notePopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    notePopup.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The highlight swatch views are looked up once here so applyHighlightColor can restyle
        // them later.
        highlightColorsView = LayoutInflater.from(reader).inflate(LayoutIds.highlight_colors, null);
        highlightColor1View = (ImageView) highlightColorsView.findViewById(ReaderViewIds.hilight_color1);
        highlightColor2View = (ImageView) highlightColorsView.findViewById(ReaderViewIds.hilight_color2);
        highlightColor3View = (ImageView) highlightColorsView.findViewById(ReaderViewIds.hilight_color3);
        highlightColor4View = (ImageView) highlightColorsView.findViewById(ReaderViewIds.hilight_color4);
        highlightColor5View = (ImageView) highlightColorsView.findViewById(ReaderViewIds.hilight_color5);
        highlightUnderlineView = (ImageView) highlightColorsView.findViewById(ReaderViewIds.hilight_underline);
        
        highlightPopup = new NoteEditPopup(this, highlightColorsView, reader);
        highlightPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        highlightPopup.setFocusable(true);
        highlightPopup.setOutsideTouchable(true);
        highlightPopup.setTouchable(true);
        highlightPopup.update();
        highlightPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        // Touch events outside the popup arrive as ACTION_OUTSIDE because outside touches were
        // enabled above. Returning true consumes the event, and any other touch returns false so
        // it reaches the popup's own views.
        highlightPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    highlightPopup.dismiss();
                    // Clearing the static field means later users must check for null, as
                    // dismissPopups and onHighlightSelected do. The popup is only built again by
                    // creating a new instance.
                    highlightPopup=null;
            		EPUPReader.noteEditMode=false;
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Null checks are needed because an outside touch clears the static highlightPopup field.
     */
    public void dismissPopups() {
        if ((highlightPopup != null) && (highlightPopup.isShowing())) {
            highlightPopup.dismiss();
        }
        if ((notePopup != null) && (notePopup.isShowing())) {
            notePopup.dismiss();
        }
    }

    /**
     * A tap on an existing highlight closes the color menu if it is showing and opens the note
     * editor in editing mode for that id.
     */
    public void onHighlightSelected(String id) {
        if ((highlightPopup != null) && (highlightPopup.isShowing())) {
            highlightPopup.dismiss();
        }
        showNoteEditor(id, true);
    }
    /**
     * Records an analytics event only when the analytics manager and the current spine item are
     * available; otherwise the call does nothing. The spine item's url is split at '#', so "ch1.html#p3" is sent as contentUrl
     * "ch1.html" plus contentUrlFragment "#p3".
     */
    public void trackEvent(String eventName,String key,String msg) {
    	String contentUrl=null;
        // If either the analytics manager or the current spine item is missing, the event is
        // dropped without any error.
        if(annotationManager.getAnalyticsManager() != null && EpubManager.getInstance().getCurrentSpineItem() != null)
        {
        	contentUrl=EpubManager.getInstance().getCurrentSpineItem().getHref();
        	Log.d("contentUrl","OriginalcontentUrl:"+contentUrl);        	
        	String urlFragment=null;
        	// Only the text between the first and second '#' is kept as the fragment, so
        	// "a.html#b#c" gives contentUrl "a.html" and fragment "#b".
        	if(contentUrl.contains("#")){
        		urlFragment="#"+contentUrl.split("#")[1];
        		contentUrl=contentUrl.split("#")[0];
        	}
			// The event name and the caller's key and message are attached along with the fixed
			// screenName "Reader" and the spine item's title as section name.
			AnalyticsEvent evnt = annotationManager
					.getAnalyticsManager()
					.getEventClient()
					.createEvent(eventName)
					.withAttribute("screenName", "Reader")
					.withAttribute("contentSectionName",
							EpubManager.getInstance().getCurrentSpineItem().getTitle())
					
			.withAttribute(key, msg);
												
			if(urlFragment!=null){
				evnt .addAttribute("contentUrl", contentUrl);
				evnt .addAttribute("contentUrlFragment", urlFragment);
				Log.d("contentUrl","contentUrl:"+contentUrl+"contentUrlFragment:"+urlFragment);

			}else{
				evnt .addAttribute("contentUrl", contentUrl);
				Log.d("contentUrl","contentUrl:"+contentUrl);

			}
	        // The reader's tracker then adds gesture attributes with the literal string "null",
	        // followed by screen and common attributes, before the event is recorded.
	        reader.analyticsTracker.addGestureAttributes(evnt, "null");
	    	reader.analyticsTracker.addScreenAttributes(evnt,reader);
	    	reader.analyticsTracker.addCommonAttributes(evnt);


			annotationManager.getAnalyticsManager().getEventClient()
					.recordEvent(evnt);
			Log.d("CHECK", eventName+"<<<<>>>>"+key+":"+msg+"   url:"+EpubManager.getInstance().getCurrentSpineItem().getHref()+" secName:"+
					EpubManager.getInstance().getCurrentSpineItem().getTitle());
        }
	}
    
    /**
     * Opens the note editor for a selection id, or with null for a new text selection. It sets the
     * swatches from the stored record and installs a Save handler that captures this selection.
     */
    public void showNoteEditor(final String selection, boolean editingNote) {
        ReadingRecord n;
        Logger2.debug(getClass(), "selection id is " + selection);
        this.editingNote = editingNote;
        
        // The popup is shown before the field and swatches are filled, so they update while it is
        // visible.
        notePopup.showNote(selection);
        
        // With no id there is no record to read, so the swatches follow the web view's current
        // colorIndex.
        if (selection == null) {
            applyNoteColor(reader.readerFragment.webView.colorIndex);
        } else {
        	// Ids carry a "dt" prefix around a record number. For example, "dt42" becomes "42",
        	// then 42 is looked up in the reader session.
        	String dtId = selection.replace("dt", "");
        
			reader.readerFragment.webView.selectedId = selection;
        	Integer noteIndex = null;
        	// If the remainder is not a number, noteIndex stays null and null is passed to
        	// getItemById.
        	try {
        		noteIndex = Integer.parseInt(dtId);
        	} catch (NumberFormatException nfe) {
        	}
        	
        	n = reader.readerSession.getItemById( noteIndex );
        	this.selectedNote = n;
 
        	if (n != null) {
        		// The record keeps the note text in its deviceId field and the highlight color
        		// string in its note field. That is why the color index is derived from getNote,
        		// with purple (1) used when it is null.
        		noteEditText.setText(n.getDeviceId());
        		
        		String note = n.getNote();
				if (note != null) {
        			applyNoteColor(colorIndexOf(note));
        		} else {
        			applyNoteColor(1);
        		}
        	} else {
        		applyNoteColor(1);
        	}        		
        }


        // setOnClickListener replaces the previous handler, so Save always acts on the selection
        // from the latest call.
        Button save = (Button) notePopupView.findViewById(ReaderViewIds.save);
        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                noteText = noteEditText.getText().toString().trim();
                
                // A new selection becomes a note when text was typed, or a plain highlight when
                // the text is empty.
                if (selection == null) {
                	if ((noteText.length() > 0) && !(noteText.toString().equals("")) ){
                		reader.readerFragment.webView.addNote(noteText);
                	}
                	else {
                		reader.readerFragment.webView.highlightSelection();
                	}
                }
                else if (selectedNote != null) {
                	selectedNote.setDeviceId(noteText);
                	applyNoteColor(colorIndexOf(reader.readerFragment.webView.highlightColor));
                	selectedNote.setNote(reader.readerFragment.webView.highlightColor);
                	
                	if(selectedNote.getLastPage() > 0) {
                		selectedNote.setBookmarked(false);
                	}
                	
        			// Four cases follow, and each one saves the record. Editing with text: the
        			// highlight is replaced by a note from the stored xpath. Editing with no text:
        			// the highlight color is updated. Not editing with no text: the note is
        			// replaced by a highlight. Not editing with text: updateNote is called with
        			// the start page and color. timeSpent is set to 2 when there is text and 1
        			// when there is none.
        			if (NoteHighlightMenu.this.editingNote && noteText.length() > 0) {
        				Log.d("NOTES_EDIT onClick 5","NOTES_EDIT onClick");
        				selectedNote.setTimeSpent(2);
        				reader.readerSession.saveItem(selectedNote);
                		String js2 = "Hilite.removeHighlight('" + reader.readerFragment.webView.selectedId + "');";
                		JavaScriptInterface.loadJavascript(js2, reader.readerFragment.webView);
                		String js = "Hilite.applyNoteFromXpath('" + selectedNote.getFileName() + "','" + reader.readerFragment.webView.selectedId + "','" + selectedNote.getNote() + "');";
                		JavaScriptInterface.loadJavascript(js, reader.readerFragment.webView);
                		NoteHighlightMenu.this.editingNote = false;
        			} else if (NoteHighlightMenu.this.editingNote && noteText.length() == 0) {
        				selectedNote.setTimeSpent(1);
        				reader.readerSession.saveItem(selectedNote);
                		String js = "Hilite.updateHighlight('" + reader.readerFragment.webView.selectedId + "','" + selectedNote.getNote() + "');";

                		JavaScriptInterface.loadJavascript(js, reader.readerFragment.webView);
                		NoteHighlightMenu.this.editingNote = false;
        			} else if (!NoteHighlightMenu.this.editingNote && noteText.length() == 0) {
        				selectedNote.setTimeSpent(1);
        				reader.readerSession.saveItem(selectedNote);
                		String js = "Hilite.removeNote('" + reader.readerFragment.webView.selectedId + "');";
                		JavaScriptInterface.loadJavascript(js, reader.readerFragment.webView);
                		String js2 = "Hilite.applyHighlightFromXpath('" + selectedNote.getFileName() + "','" + reader.readerFragment.webView.selectedId + "','" + selectedNote.getNote() + "');";
                		JavaScriptInterface.loadJavascript(js2, reader.readerFragment.webView);
                		NoteHighlightMenu.this.editingNote = false;
        			} else {
        				selectedNote.setTimeSpent(2);
        				reader.readerSession.saveItem(selectedNote);
                		String js = "Hilite.updateNote('" + selectedNote.getStartPage() + "','" + reader.readerFragment.webView.highlightColor + "');";
                		JavaScriptInterface.loadJavascript(js, reader.readerFragment.webView);
        			}
                }
                
                // The editor closes in every case. Analytics are recorded only when the reader was
                // in note edit mode, and the flag is then cleared so one save reports once.
                notePopup.dismiss();
                if(EPUPReader.noteEditMode) {
                	Log.d("AWS", "edit ode on");
        			{
        				trackEvent("noteEdit", "notes", noteText);
        			}
                	EPUPReader.noteEditMode= false;
                }
            }
        });
    }

}
