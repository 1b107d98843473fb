/*
 * Holds a bookmark screen's edit mode, item data, list view and position for its owning activity;
 * update overwrites all four at once and returns the same object.
 */
package com.zendanor.bowker.android;

import android.widget.ListView;

class BookmarkState {
	final BookmarkActivity activity;
	Boolean editMode;
	Object items;
	ListView listView;
	int position;
	
	BookmarkState(BookmarkActivity activity) {
		this.activity = activity;
		editMode = false;
		// Starts at -1, outside any list index, until update supplies a position.
		position = -1;
	}
	
	BookmarkState update(boolean editMode, Object items, ListView listView, int position) {
		this.editMode = editMode;
		this.items = items;
		this.listView = listView;
		this.position = position;
		return this;
		
	}

	public Object getItems() {
		return this.items;
	}

	public Boolean getEditMode() {
		return editMode;
	}
	
	
}
