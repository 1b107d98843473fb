/*
 * Callbacks a reader screen receives for highlight selection, note actions and loaded bookmarks,
 * plus view ids taken from ReaderViewIds.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;
import com.zendanor.epub.opf2.TocEntry;

import java.util.HashMap;

public interface ReaderCallbacks {

	  /**
	   * Interface fields are implicitly public static final; these hold the same values as the
	   * matching ReaderViewIds fields.
	   */
	  int HIGHLIGHT_COLOR1_ID = ReaderViewIds.hilight_color1;
	  int HIGHLIGHT_COLOR2_ID = ReaderViewIds.hilight_color2;
	  int HIGHLIGHT_COLOR3_ID = ReaderViewIds.hilight_color3;
	  int HIGHLIGHT_COLOR4_ID = ReaderViewIds.hilight_color4;
	  int HIGHLIGHT_COLOR5_ID = ReaderViewIds.hilight_color5;
	  int HIGHLIGHT_UNDERLINE_ID = ReaderViewIds.hilight_underline;
	  int HIGHLIGHT_COLOR_ALL_ID =  ReaderViewIds.hilight_color_all;
	  int EDIT_BUTTON_ID = ReaderViewIds.editbutton;
	  int DELETE_BUTTON_ID = ReaderViewIds.deletebutton;
	  int CANCEL_BUTTON_ID = ReaderViewIds.cancelbutton;

	public void onHighlightSelected(TocEntry tocEntry);

	public void onNoteAction(ReadingRecord activeNote, int viewId,
			String text);

	public void onBookmarksLoaded(HashMap<String, String> bookmarkList);


}
