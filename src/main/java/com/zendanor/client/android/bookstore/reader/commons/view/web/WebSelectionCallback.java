/*
 * Drives the contextual action bar that appears when text is selected in the reader's web view.
 * onCreateActionMode titles the bar, inflates its menu and remembers the mode; item clicks open
 * the highlight popup or the note editor; onDestroyActionMode resets the web view's focus. The
 * actionModeActive flag is copied into the mode's tag at creation and at destruction, and
 * finishActionMode reads that tag so it only finishes a mode still marked active.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.MenuIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;

/**
 * Implements the ActionMode callback for the contextual action bar (CAB)
 * shown for text selection in the reader.
 */
public class WebSelectionCallback implements ActionMode.Callback {
	/**
	 * Set true in onCreateActionMode and false in onDestroyActionMode, so it tells whether the
	 * selection bar is currently shown.
	 */
	public boolean actionModeActive = false;
	private EPUPReader reader;
	/**
	 * Holds the last created mode and is not cleared on destruction, so finishActionMode checks
	 * the tag rather than only testing for null.
	 */
	private ActionMode actionMode;

	public void finishActionMode() {
		// The tag is the Boolean set in onCreateActionMode, so unboxing it works once that method
		// has run for this mode.
		if (actionMode != null && (boolean)actionMode.getTag()) {
			actionMode.finish();
		}
	}

	/**
	 * API level 19 is the threshold for finishing the mode manually after an item click.
	 */
	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= 19;
	}
	
	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT>=23;
	}

	public WebSelectionCallback(EPUPReader reader) {
		this.reader = reader;
		

		this.reader.getWindowManager().getDefaultDisplay();

	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		try
		{		
		int itemId = item.getItemId();
		// The current selection is captured in the web view before the highlight popup is shown.
		if (itemId == ReaderViewIds.color_icon)
		{
			
			reader.readerFragment.webView.captureSelection();
			reader.highlightPopup.show(null);
			
			
		} else if (itemId == ReaderViewIds.action2)
		{
			
			reader.noteMenu.showNoteEditor(null, false);
						
		} 
		
		
		// Dismiss the action mode manually before KitKat, except on Amazon devices.
		if (!isKitKatOrLater() && !Build.MANUFACTURER.equals("Amazon")) {
			mode.finish();
		}
		
		}
		 catch (Exception e) {
			e.printStackTrace();
		}

		// Returning false reports the click as not handled to the ActionMode framework.
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {		
		
		System.out.println("Inside onCreateActionMode ");
		actionModeActive = true;
		// Storing the flag on the mode itself lets finishActionMode check the state of this exact
		// mode.
		mode.setTag(actionModeActive);
		
		mode.setTitle(reader.getResources().getString(StringIds.text_selection));
		actionMode=mode;
		
		
		reader.getMenuInflater().inflate(MenuIds.webview_action_menu, menu);

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		
		// Below API 23 the web view loses focus when the bar closes; from 23 on it is only marked
		// focusable again.
		if(!isMarshmallowOrLater())
		{	System.out.println("inside ---  !hasmarsh() " );
			reader.readerFragment.webView.clearFocus();
		}
		else
		{
			System.out.println("inside ---  else !hasmarsh() " );
			reader.readerFragment.webView.setFocusable(true);
		}
			
		 actionModeActive =false;	
		 mode.setTag(actionModeActive);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		
		return true;
	}
}
