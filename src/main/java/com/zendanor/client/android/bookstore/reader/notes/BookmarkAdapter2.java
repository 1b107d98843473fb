/*
 * Feeds one book's bookmark records into a list view and drives the shared footer panel's edit,
 * cancel and delete buttons. The constructor starts a NoteListLoader that reports through an
 * ActivityMessageHandler, and refreshList later copies the loaded list into items and redraws.
 * Each record's finished flag marks it for deletion: row checkboxes toggle it through
 * BookmarkClickListener, leaving edit mode clears it, and the delete button hands the whole list
 * to a new loader. The panel's allColorSelected flag, shared through the fragment's holder,
 * decides whether row checkboxes show.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.DrawableRes;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bookstore.reader.activity.ActivityMessageHandler;
import com.zendanor.client.android.bookstore.reader.activity.BookmarksFragment;
import com.zendanor.client.android.bookstore.reader.activity.NoteFooterHolder;
import com.zendanor.client.android.bookstore.reader.activity.NoteListLoader;
import com.zendanor.client.android.bookstore.reader.activity.PDFNotebookActivity;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookmarkAdapter2 extends BaseAdapter implements View.OnClickListener {
	/**
	 * Null until the first refreshList; getCount reports zero until then.
	 */
	public List<ReadingRecord> items;
	/**
	 * Replaced when delete starts, so refreshList reads from whichever loader ran last.
	 */
	private NoteListLoader loader;
	private final Context context;
	
	String bookId;
	NoteFooterHolder panel;
	/**
	 * Each newly inflated row gets its own animation; the field keeps only the last one.
	 */
	private AlphaAnimation fadeAnimation;
	/**
	 * Reassigned on every bind, so it only holds the most recently bound row.
	 */
	private BookmarkHolder currentHolder;
	/**
	 * Row whose checkbox is forced visible when it is rebound, matched by position.
	 */
	BookmarkHolder focusedHolder;
	private ActivityMessageHandler observer;

	public BookmarkAdapter2(Context context,String bookId) {
		this.context = context;
		// Created before startLoad because the loader is given this handler.
		observer = new ActivityMessageHandler(this, context);
		this.bookId = bookId;
		
		// Taken from the fragment's static accessor, so the fragment must have built its holder
		// before this adapter is constructed.
		panel = BookmarksFragment.getHolder();
		startLoad();
	}
	

	/**
	 * Reads time as epoch milliseconds and formats it as dd-MM-yy; on a UTC device "0" gives
	 * 01-01-70. A null or non-numeric value is caught and today's date is shown instead.
	 */
	private String formatDate(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
		Long dateTime = null;
		try {
			dateTime= Long.parseLong(time);
		}
		catch(Exception e) {}
		if(dateTime!=null)
			return formatter.format(new Date(dateTime));
		else
			return formatter.format(new Date());
	}

	private void startLoad() {
		
		// Code 21 with this book id; items stays unchanged until refreshList copies the loader's
		// list.
		loader = new NoteListLoader(context, observer, 21, bookId);
		loader.start();
	}
	
	/**
	 * Edit is enabled only with at least one record; null and empty lists both disable it.
	 */
	private void updateButtonState(){
		if(items != null && items.size() > 0){
			panel.editButton.setEnabled(true);
		}else{
			panel.editButton.setEnabled(false);
		}
	}
	/**
	 * Makes this adapter the handler for the footer buttons, routing their clicks to onClick.
	 */
	public void register()
	{
		BookmarksFragment.getHolder().setClickListener(this);
	}
	
	public void refreshList(){
		// Logs before items is replaced, so the message reports the previous list's size.
		Logger2.debug(getClass(),"refreshBookmarkList::"+(items!=null?""+items.size():"is null")+"");
		items = loader.getSelectionList();
		updateButtonState();
		this.notifyDataSetChanged();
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
		// The row position doubles as the id, so ids shift whenever the list is reloaded.
		return position;
	}

	@Override
	public View getView(int currentPosition, View view, ViewGroup parent) {
		
		// A row and its holder are built only when no recycled view is offered; recycled views
		// reuse the holder stored in their tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(LayoutIds.tab_bookmarkrow, parent, false);

			Typeface type = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Medium.ttf");
			fadeAnimation = new AlphaAnimation(0.3f, 1.0f); 
			fadeAnimation.setDuration(500);
			fadeAnimation.setFillAfter(true);
			

			currentHolder = new BookmarkHolder();
			currentHolder.title = (TextView) view.findViewById(ReaderViewIds.B_title);
			currentHolder.title.setAnimation(fadeAnimation);
			currentHolder.title.setTypeface(type);

			currentHolder.date = (TextView) view.findViewById(ReaderViewIds.B_creationdate);
			currentHolder.date.setAnimation(fadeAnimation);
			currentHolder.position = currentPosition;
			currentHolder.deleteBox = (CheckBox) view.findViewById(ReaderViewIds.B_delete);
			view.setTag(currentHolder);
			currentHolder.deleteBox.setTag(currentHolder);

		} else {
			currentHolder = (BookmarkHolder) view.getTag();
		}
		// The panel's color views are hidden each time any row is bound.
		panel.setColorViewsHidden(true);

		// Checkboxes show only in edit mode; INVISIBLE keeps their space in the row.
		if (panel.allColorSelected) {
			currentHolder.deleteBox.setVisibility(View.VISIBLE);
		} else
			currentHolder.deleteBox.setVisibility(View.INVISIBLE);

			ReadingRecord currentItem = items.get(currentPosition);
			if (currentItem.isFinished())
				currentHolder.deleteBox.setButtonDrawable(DrawableRes.bookselect);
			else
				currentHolder.deleteBox.setButtonDrawable(DrawableRes.bookdeselect);

			// A fresh listener on every bind makes a recycled checkbox act on the record now shown
			// in it.
			currentHolder.deleteBox.setOnClickListener(new BookmarkClickListener(BookmarkAdapter2.this,
					currentItem));
			String title = currentItem.getTitle();
			// Title rules: any title with "Cover" shows page 1; "Page No N" and "Page N" show the
			// text after that prefix; other titles get the default bookmark prefix. With no text
			// after the prefix, the page text is left empty.
			if (title.contains("Page")) {
				// Cover is checked first, so "Cover Page" shows page 1 rather than the text after
				// "Page ".
				if (title.contains("Cover")) {

					currentHolder.title.setText(context.getResources().getString(
							StringIds.text_page)
							+ " : " + "1");
				} else if (title.contains("Page No")) {
					 // "Page No" must be tested before the plain "Page " split, since "Page No 12"
					 // split on "Page " would yield "No 12"; here it yields ["", "12"] and 12 is
					 // shown.
					 String[] bookmarkedpagenum = title.split("Page No ");
					 String pageNum = bookmarkedpagenum.length > 1 ? bookmarkedpagenum[1] : "";
					 currentHolder.title.setText(context.getResources().getString(StringIds.text_page)+ " : " + pageNum);
				}
				else {
					// For "Page 7" the split gives ["", "7"], so 7 is shown.
					String[] bookmarkedpagenum = title.split("Page ");
					String pageNum = bookmarkedpagenum.length > 1 ? bookmarkedpagenum[1] : "";
					Log.i(getClass().getSimpleName(),"setOnCheckedChangeListener----- "+pageNum);
					
					currentHolder.title.setText(context.getResources().getString(StringIds.text_page)+ " : " + pageNum);
				}
			} else {
				// A title such as "Chapter 3" shows as the default bookmark title string, a space,
				// then "Chapter 3".
				currentHolder.title.setText(context.getResources().getString(StringIds.controls_bookmark_dialog_default_title) + " " + currentItem.getTitle());
			}
			// The date comes from the record's ISBN field, read by formatDate as epoch
			// milliseconds.
			currentHolder.date.setText(formatDate(currentItem.getIsbn()));
						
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
		// Edit and cancel share one toggle; allColorSelected tells which way to switch.
		if (viewId == ReaderViewIds.editbutton
				|| viewId == ReaderViewIds.cancelbutton) {
			// Leaving edit mode clears every record's finished flag so no selection carries into
			// the next edit session.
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
			// Code 22 loader gets the whole list with argument 3; which records are selected is
			// carried only by each record's finished flag.
			loader = new NoteListLoader(context, observer, 22, bookId);
			loader.startWithPendingNotes(items, 3);
			 // Counts selected records for the bookmarkDelete event; three ticked of five reports
			 // 3.
			 int count = 0;
			 for(int i=0;i<items.size();i++)
				{
					if(items.get(i).isFinished())
						count++;
				}
			PDFNotebookActivity.recordCountEvent("bookmarkDelete", count);
			notifyDataSetChanged();
		}
	}
}
