/*
 * Finds the footer's seven highlight-option image views and three buttons inside a given view,
 * tags each with a key and a value, and lets one click listener serve all ten. Callers construct
 * the holder and then call setClickListener; the listener can tell the controls apart by reading
 * getTag with the matching ReaderCallbacks key. setColorViewsHidden toggles only the seven image
 * views, while the edit, delete and cancel buttons keep their current visibility.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

/**
 * this class manages the notebook footer, which allows the user to mark
 * selections using the various color highlighting options.
 */
public class NoteFooterHolder {

	/**
	 * Holds the footer sub-view found by id, not the view passed to the constructor.
	 */
	private View footerView;
	public ImageView highlightColor1View, highlightColor2View, highlightColor5View, highlightColor4View,underlineView, highlightColor3View, allColorView;
	public Button editButton, deleteButton, cancelButton;
	/**
	 * Public state for callers; both flags start false and nothing in this class changes them.
	 */
	public boolean allColorSelected = false, noteSelected = false;
	
	public NoteFooterHolder(View footerView) {
		// If the passed view has no noteUI_footer_view, footerView is null and bindViews throws a
		// NullPointerException.
		this.footerView = footerView.findViewById(ReaderViewIds.noteUI_footer_view);
		bindViews();
	}
	
	/**
	 * Uses View.setTag(int, Object), which Android accepts only when the key is an application
	 * resource id; any other key throws IllegalArgumentException. Calling this again re-finds the
	 * same views and overwrites their tags.
	 */
	public void bindViews() {
		
		highlightColor1View = (ImageView) footerView.findViewById(ReaderViewIds.hilight_color1);
		// The five colour controls carry hex RGB strings, while the underline, all-colour and
		// three button tags carry plain words.
		highlightColor1View.setTag(ReaderCallbacks.HIGHLIGHT_COLOR1_ID,"#dfbdf9");

		highlightColor2View = (ImageView) footerView.findViewById(ReaderViewIds.hilight_color2);
		highlightColor2View.setTag(ReaderCallbacks.HIGHLIGHT_COLOR2_ID,"#78b4f3");

		highlightColor3View = (ImageView) footerView.findViewById(ReaderViewIds.hilight_color3);
		highlightColor3View.setTag(ReaderCallbacks.HIGHLIGHT_COLOR3_ID,"#91ec88");

		highlightColor4View = (ImageView) footerView.findViewById(ReaderViewIds.hilight_color4);
		highlightColor4View.setTag(ReaderCallbacks.HIGHLIGHT_COLOR4_ID,"#ffff55");

		highlightColor5View = (ImageView) footerView.findViewById(ReaderViewIds.hilight_color5);
		highlightColor5View.setTag(ReaderCallbacks.HIGHLIGHT_COLOR5_ID,"#ff5b3b");

		underlineView = (ImageView) footerView.findViewById(ReaderViewIds.hilight_underline);
		underlineView.setTag(ReaderCallbacks.HIGHLIGHT_UNDERLINE_ID,"underline");

		allColorView = (ImageView) footerView.findViewById(ReaderViewIds.hilight_color_all);
		allColorView.setTag(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID,"all_color");

		editButton = (Button) footerView.findViewById(ReaderViewIds.editbutton);
		editButton.setTag(ReaderCallbacks.EDIT_BUTTON_ID,"edit");

		deleteButton = (Button) footerView.findViewById(ReaderViewIds.deletebutton);
		deleteButton.setTag(ReaderCallbacks.DELETE_BUTTON_ID,"delete");

		cancelButton = (Button) footerView.findViewById(ReaderViewIds.cancelbutton);
		cancelButton.setTag(ReaderCallbacks.CANCEL_BUTTON_ID,"cancel");
	}
	
	/**
	 * One listener instance receives clicks from all ten controls; passing null detaches click
	 * handling from every one of them.
	 */
	public void setClickListener(View.OnClickListener listener) {
		highlightColor1View.setOnClickListener(listener);
		highlightColor2View.setOnClickListener(listener);
		highlightColor5View.setOnClickListener(listener);
		highlightColor4View.setOnClickListener(listener);
		underlineView.setOnClickListener(listener);
		highlightColor3View.setOnClickListener(listener);
		allColorView.setOnClickListener(listener);
		editButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
	}
	
	/**
	 * true sets GONE, so the seven controls take no layout space; false sets them all VISIBLE.
	 */
	public void setColorViewsHidden(boolean hide) {
		if (hide) {			
		highlightColor1View.setVisibility(View.GONE);
		highlightColor2View.setVisibility(View.GONE);
		highlightColor3View.setVisibility(View.GONE);
		highlightColor4View.setVisibility(View.GONE);
		highlightColor5View.setVisibility(View.GONE);
		underlineView.setVisibility(View.GONE);
		allColorView.setVisibility(View.GONE);
		} else {			
		highlightColor1View.setVisibility(View.VISIBLE);
		highlightColor2View.setVisibility(View.VISIBLE);
		highlightColor3View.setVisibility(View.VISIBLE);
		highlightColor4View.setVisibility(View.VISIBLE);
		highlightColor5View.setVisibility(View.VISIBLE);
		underlineView.setVisibility(View.VISIBLE);
		allColorView.setVisibility(View.VISIBLE);
		}
	}
}
