/*
 * Lists one book's highlight records and lets the user filter them by color or underline, search
 * them, and select some for deletion. The constructor starts a NoteListLoader reporting through an
 * ActivityMessageHandler; refreshHighlights or refreshSearchResults later copy the loader's list
 * into items and redraw. Each filter, search or delete swaps in a new loader, so the refresh
 * methods read from whichever one ran last. Selection lives in each record's finished flag,
 * toggled by HighlightClickListener, and the footer panel's allColorSelected flag switches edit
 * mode, which shows the row checkboxes.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bookstore.reader.activity.ActivityMessageHandler;
import com.zendanor.client.android.bookstore.reader.activity.HighlightsFragment2;
import com.zendanor.client.android.bookstore.reader.activity.NoteFooterHolder;
import com.zendanor.client.android.bookstore.reader.activity.NoteListLoader;
import com.zendanor.client.android.bookstore.reader.activity.PDFNotebookActivity;
import com.zendanor.client.android.bookstore.reader.activity.ReaderCallbacks;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HighlightAdapter2 extends BaseAdapter implements TextWatcher, View.OnClickListener {
	/**
	 * Loaded or searched records; null until the first refresh, so getCount reports zero until
	 * then.
	 */
	public List<ReadingRecord> items;
	/**
	 * Replaced by each filter, search and delete, so it refers to the most recent request.
	 */
	private NoteListLoader loader;
	private final Context context;
	String bookId;
	NoteFooterHolder panel;
	private AlphaAnimation fadeAnimation;
	/**
	 * Reassigned on every bind; holds only the last row bound.
	 */
	private HighlightHolder currentHolder;
	/**
	 * Row whose checkbox stays visible when rebound, matched by position.
	 */
	HighlightHolder focusedHolder;
	private ActivityMessageHandler observer;


	public HighlightAdapter2(Context context, String bookId) {
		this.context = context;
		this.bookId = bookId;
		// Taken from the fragment's static accessor, so the fragment must have set up its holder
		// before this adapter is built.
		panel = HighlightsFragment2.getHolder();
		// Created before startLoad, which hands it to the loader.
		observer = new ActivityMessageHandler(this, context);
		startLoad();
	}

	/**
	 * Marks exactly one filter control as selected and resets the other six to plain backgrounds;
	 * for hilight_color3, color3 gets its selected drawable while colors 1, 2, 4, 5, underline and
	 * sort go plain. A value matching none of the seven ids reaches the last branch and selects
	 * the sort control, just as hilight_color_all does.
	 */
	private void updateColorSelection(int tag) {
		
		int color = tag;
		if (color == ReaderViewIds.hilight_color1) {
			panel.highlightColor1View
					.setBackgroundResource(DrawableRes.highlights_color1_selected);
			panel.highlightColor2View
					.setBackgroundResource(DrawableRes.highlights_color2);
			panel.highlightColor3View
					.setBackgroundResource(DrawableRes.highlights_color3);
			panel.highlightColor4View
					.setBackgroundResource(DrawableRes.highlights_color4);
			panel.highlightColor5View
			.setBackgroundResource(DrawableRes.highlights_color5);
			panel.underlineView
			.setBackgroundResource(DrawableRes.underline);
			panel.allColorView
			.setBackgroundResource(DrawableRes.sort);
		} else if (color == ReaderViewIds.hilight_color2) {
			panel.highlightColor2View
					.setBackgroundResource(DrawableRes.highlights_color2_selected);
			panel.highlightColor1View
					.setBackgroundResource(DrawableRes.highlights_color1);
			panel.highlightColor3View
					.setBackgroundResource(DrawableRes.highlights_color3);
			panel.highlightColor4View
					.setBackgroundResource(DrawableRes.highlights_color4);
			panel.highlightColor5View
			.setBackgroundResource(DrawableRes.highlights_color5);
			panel.underlineView
			.setBackgroundResource(DrawableRes.underline);
			panel.allColorView
			.setBackgroundResource(DrawableRes.sort);
		} else if (color == ReaderViewIds.hilight_color3) {
			panel.highlightColor3View
					.setBackgroundResource(DrawableRes.highlights_color3_selected);
			panel.highlightColor1View
					.setBackgroundResource(DrawableRes.highlights_color1);
			panel.highlightColor2View
					.setBackgroundResource(DrawableRes.highlights_color2);
			panel.highlightColor4View
					.setBackgroundResource(DrawableRes.highlights_color4);
			panel.highlightColor5View
			.setBackgroundResource(DrawableRes.highlights_color5);
			panel.underlineView
			.setBackgroundResource(DrawableRes.underline);
			panel.allColorView
			.setBackgroundResource(DrawableRes.sort);
		} else if (color == ReaderViewIds.hilight_color4) {

			panel.highlightColor4View
					.setBackgroundResource(DrawableRes.highlights_color4_selected);
			panel.highlightColor1View
					.setBackgroundResource(DrawableRes.highlights_color1);
			panel.highlightColor2View
					.setBackgroundResource(DrawableRes.highlights_color2);
			panel.highlightColor3View
					.setBackgroundResource(DrawableRes.highlights_color3);
			panel.highlightColor5View
			.setBackgroundResource(DrawableRes.highlights_color5);
			panel.underlineView
			.setBackgroundResource(DrawableRes.underline);
			panel.allColorView
			.setBackgroundResource(DrawableRes.sort);
		} else if (color == ReaderViewIds.hilight_color5) {
			panel.highlightColor5View
					.setBackgroundResource(DrawableRes.highlights_color5_selected);
			panel.highlightColor1View
					.setBackgroundResource(DrawableRes.highlights_color1);
			panel.highlightColor2View
					.setBackgroundResource(DrawableRes.highlights_color2);
			panel.highlightColor3View
					.setBackgroundResource(DrawableRes.highlights_color3);
			panel.highlightColor4View
			.setBackgroundResource(DrawableRes.highlights_color4);
			panel.underlineView
			.setBackgroundResource(DrawableRes.underline);
			panel.allColorView
			.setBackgroundResource(DrawableRes.sort);
		} else if (color == ReaderViewIds.hilight_underline) {
			panel.underlineView
					.setBackgroundResource(DrawableRes.underline_selected);
			panel.highlightColor1View
					.setBackgroundResource(DrawableRes.highlights_color1);
			panel.highlightColor2View
					.setBackgroundResource(DrawableRes.highlights_color2);
			panel.highlightColor3View
					.setBackgroundResource(DrawableRes.highlights_color3);
			panel.highlightColor4View
					.setBackgroundResource(DrawableRes.highlights_color4);
			panel.highlightColor5View
			.setBackgroundResource(DrawableRes.highlights_color5);
			panel.allColorView
			.setBackgroundResource(DrawableRes.sort);
		} else if (color == ReaderViewIds.hilight_color_all) {
			panel.allColorView
					.setBackgroundResource(DrawableRes.sort_selected);
			panel.highlightColor1View
					.setBackgroundResource(DrawableRes.highlights_color1);
			panel.highlightColor2View
					.setBackgroundResource(DrawableRes.highlights_color2);
			panel.highlightColor3View
					.setBackgroundResource(DrawableRes.highlights_color3);
			panel.highlightColor4View
					.setBackgroundResource(DrawableRes.highlights_color4);
			panel.highlightColor5View
			.setBackgroundResource(DrawableRes.highlights_color5);
			panel.underlineView
			.setBackgroundResource(DrawableRes.underline);
		} else {
			panel.allColorView
					.setBackgroundResource(DrawableRes.sort_selected);
			panel.highlightColor1View
					.setBackgroundResource(DrawableRes.highlights_color1);
			panel.highlightColor2View
					.setBackgroundResource(DrawableRes.highlights_color2);
			panel.highlightColor3View
					.setBackgroundResource(DrawableRes.highlights_color3);
			panel.highlightColor4View
					.setBackgroundResource(DrawableRes.highlights_color4);
			panel.highlightColor5View
			.setBackgroundResource(DrawableRes.highlights_color5);
			panel.underlineView
			.setBackgroundResource(DrawableRes.underline);
		}
	
	}

	/**
	 * Treats time as epoch milliseconds formatted as dd-MM-yy; a null or unparseable value is
	 * caught and today's date is used, so a row never shows an empty date.
	 */
	private String formatDate(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
		Long dateTime = null;
		try {
			dateTime = Long.parseLong(time);
		} catch (Exception e) {
		}
		if (dateTime != null)
			return formatter.format(new Date(dateTime));
		else
			return formatter.format(new Date());
	}

	private void startLoad() {

		// Code 15 with this book id; items is untouched until refreshHighlights copies the
		// loader's list.
		loader = new NoteListLoader(context, observer, 15, bookId);
		System.out.println("PDFHighlightsAdapter : bookid = "+bookId);
		
		loader.start();
	}

	/**
	 * Edit is enabled only with at least one record; null and empty lists disable it.
	 */
	private void updateButtonState() {
		if (items != null && items.size() > 0) {
			panel.editButton.setEnabled(true);
		} else {
			panel.editButton.setEnabled(false);
		}
	}

	/**
	 * Logs after the assignment, so the logged size is the new list's.
	 */
	public void refreshHighlights() {
		items = loader.getSelectionList();
		Logger2.debug(getClass(),"refreshHighlightList::"
				+ (items != null ? "" + items.size() : "is Null") + "");
		updateButtonState();
		this.notifyDataSetChanged();
	}
	/**
	 * Null text is ignored. Otherwise a code-17 loader starts the search; the redraw here still
	 * shows the old items, which change only when refreshSearchResults runs.
	 */
	public void search(String searchText){
		if(searchText!= null){
			 loader = new NoteListLoader(context, observer, 17, bookId);
			 loader.startSearch(1, searchText);
			 this.notifyDataSetChanged();
		}
		
		
	}
	/**
	 * Empty TextWatcher callback; text edits trigger nothing here.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		
		
	}

	/**
	 * Reads results from the current loader, so it must follow a search before any filter or
	 * delete replaces that loader.
	 */
	public void refreshSearchResults(){
		items = loader.getSearchResults();
		Logger2.debug(getClass(),"refreshHighlightList::"
				+ (items != null ? "" + items.size() : "is Null") + "");
		updateButtonState();
		this.notifyDataSetChanged();
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	/**
	 * Routes footer clicks to onClick and shows the all-colors control as selected, the starting
	 * filter state.
	 */
	public void register()
	{
		HighlightsFragment2.getHolder().setClickListener(this);
		updateColorSelection(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID);
	}

	@Override
	public int getCount() {
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only null is checked; a position past the end throws from List.get.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Position is the id, so ids shift after every reload, filter or search.
		return position;
	}

	@Override
	public View getView(int currentPosition, View view, ViewGroup parent) {

		// A holder is inflated and wired only for a new row; a recycled view reuses the holder in
		// its tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(LayoutIds.tab_hiliterow, parent, false);

			Typeface type = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Medium.ttf");
			
			// A new animation per inflated row; the field keeps only the latest.
			fadeAnimation = new AlphaAnimation(0.3f, 1.0f); 
			fadeAnimation.setDuration(500);
			fadeAnimation.setFillAfter(true);
			
			currentHolder = new HighlightHolder();
			currentHolder.title = (TextView) view
					.findViewById(ReaderViewIds.H_title);
			currentHolder.title.setAnimation(fadeAnimation);
			currentHolder.title.setTypeface(type);

			currentHolder.date = (TextView) view
					.findViewById(ReaderViewIds.H_creationdate);
			currentHolder.date.setAnimation(fadeAnimation);
			currentHolder.date.setTypeface(type);
			
			currentHolder.thumbnail = (ImageView) view
				.findViewById(ReaderViewIds.hlist_image);
			currentHolder.thumbnail.setAnimation(fadeAnimation);
			
			currentHolder.chapter = (TextView) view
					.findViewById(ReaderViewIds.H_chapter);
			currentHolder.chapter.setAnimation(fadeAnimation);
			currentHolder.position = currentPosition;
			currentHolder.deleteBox = (CheckBox) view
					.findViewById(ReaderViewIds.H_delete);
			currentHolder.deleteBox.setVisibility(View.GONE);
			view.setTag(currentHolder);
			currentHolder.deleteBox.setTag(currentHolder);

		} else {
			currentHolder = (HighlightHolder) view.getTag();
		}
		

		// Checkboxes appear only in edit mode; INVISIBLE keeps their space so the row layout does
		// not shift.
		if (panel.allColorSelected) {
			currentHolder.deleteBox.setVisibility(View.VISIBLE);
		} else
			currentHolder.deleteBox.setVisibility(View.INVISIBLE);

			ReadingRecord currentItem = items.get(currentPosition);
			// A finished record is selected for deletion and draws the selected checkbox image.
			if (currentItem.isFinished())
				currentHolder.deleteBox.setButtonDrawable(DrawableRes.bookselect);
			else
				currentHolder.deleteBox.setButtonDrawable(DrawableRes.bookdeselect);

			// A new listener per bind ties a recycled checkbox to the record now in this row.
			currentHolder.deleteBox.setOnClickListener(new HighlightClickListener(HighlightAdapter2.this,
					currentItem));

			// The title shows the record's cover path field; the chapter line shows the default
			// bookmark title string, a space and the record's title.
			currentHolder.title.setText(currentItem.getCoverPath());
			currentHolder.date.setText(formatDate(currentItem.getIsbn()));
			currentHolder.chapter.setText(context.getResources().getString(StringIds.controls_bookmark_dialog_default_title) + " "+ currentItem.getTitle());

			// Refreshed on every bind so the focus check below compares the row's current
			// position.
			currentHolder.position = currentPosition;
			currentHolder.thumbnail.setBackgroundResource(DrawableRes.annotation_free_hand);
			// Forces the focused row's checkbox visible even outside edit mode.
			if (focusedHolder != null
					&& currentHolder.position == focusedHolder.position) {
				currentHolder.deleteBox
						.setVisibility(view.VISIBLE);
				focusedHolder = currentHolder;
			}
		return view;
	}

	@Override
	public void onClick(View clickedView) {
		int viewId = clickedView.getId();
		// Each filter control starts a new code-2 loader with the String tag stored on the clicked
		// view under the matching ReaderCallbacks key, then updates the swatch backgrounds; a tag
		// that is not a String makes the cast throw ClassCastException.
		if (ReaderViewIds.hilight_color1 == viewId) {
			loader = new NoteListLoader(context, observer, 2,bookId);
			loader.startColorFilter((String)clickedView.getTag(ReaderCallbacks.HIGHLIGHT_COLOR1_ID));
			updateColorSelection(ReaderCallbacks.HIGHLIGHT_COLOR1_ID);
		} else if (ReaderViewIds.hilight_color2 == viewId) {
			loader = new NoteListLoader(context, observer, 2,bookId);
			loader.startColorFilter((String)clickedView.getTag(ReaderCallbacks.HIGHLIGHT_COLOR2_ID));
			updateColorSelection(ReaderCallbacks.HIGHLIGHT_COLOR2_ID);
		} else if (ReaderViewIds.hilight_color3 == viewId) {
			loader = new NoteListLoader(context, observer, 2,bookId);
			loader.startColorFilter((String)clickedView.getTag(ReaderCallbacks.HIGHLIGHT_COLOR3_ID));
			updateColorSelection(ReaderCallbacks.HIGHLIGHT_COLOR3_ID);
		} else if (ReaderViewIds.hilight_color4 == viewId) {
			loader = new NoteListLoader(context, observer, 2,bookId);
			loader.startColorFilter((String)clickedView.getTag(ReaderCallbacks.HIGHLIGHT_COLOR4_ID));
			updateColorSelection(ReaderCallbacks.HIGHLIGHT_COLOR4_ID);
		} else if (ReaderViewIds.hilight_color5 == viewId) {
			loader = new NoteListLoader(context, observer, 2,bookId);
			loader.startColorFilter((String)clickedView.getTag(ReaderCallbacks.HIGHLIGHT_COLOR5_ID));
			updateColorSelection(ReaderCallbacks.HIGHLIGHT_COLOR5_ID);
		} else if (ReaderViewIds.hilight_underline == viewId) {
			loader = new NoteListLoader(context, observer, 2,bookId);
			loader.startColorFilter((String)clickedView.getTag(ReaderCallbacks.HIGHLIGHT_UNDERLINE_ID));
			updateColorSelection(ReaderCallbacks.HIGHLIGHT_UNDERLINE_ID);
		} else if (ReaderViewIds.hilight_color_all == viewId) {
			loader = new NoteListLoader(context, observer, 2,bookId);
			loader.startColorFilter((String)clickedView.getTag(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID));
			updateColorSelection(ReaderCallbacks.HIGHLIGHT_COLOR_ALL_ID);
		} else
		{

			// Edit and cancel share one toggle decided by allColorSelected.
			if (viewId == ReaderViewIds.editbutton
					|| viewId == ReaderViewIds.cancelbutton) {
				// Leaving edit mode clears every record's finished flag so no selection survives
				// into the next session.
				if (panel.allColorSelected) {
					panel.editButton.setVisibility(View.VISIBLE);
					panel.deleteButton.setVisibility(View.INVISIBLE);
					panel.cancelButton.setVisibility(View.INVISIBLE);
					panel.allColorSelected = false;
							
					for (int i = 0; i < items.size(); i++) {
						items.get(i).setFinished(false);
					}
					
								notifyDataSetChanged();					
				} else {
					// Entering edit mode swaps Edit for Delete and Cancel and redraws so the
					// checkboxes appear.
					panel.editButton.setVisibility(View.INVISIBLE);
					panel.deleteButton.setVisibility(View.VISIBLE);
					panel.cancelButton.setVisibility(View.VISIBLE);
					panel.allColorSelected = true;
					notifyDataSetChanged();
				}
			} else if (viewId == ReaderViewIds.deletebutton) {
					// A code-19 loader gets the whole list with argument 1; selection travels only
					// in each record's finished flag.
					loader = new NoteListLoader(context, observer, 19, bookId);
					loader.startWithPendingNotes(items, 1);
					// Counts selected records for the highlightDelete event; two ticked of four
					// reports 2.
					int count = 0;
					for(int i=0;i<items.size();i++)
					{
						if(items.get(i).isFinished())
							count++;
					}
					PDFNotebookActivity.recordCountEvent("highlightDelete", count);
				}
		}

	}

	/**
	 * Empty TextWatcher callback.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
