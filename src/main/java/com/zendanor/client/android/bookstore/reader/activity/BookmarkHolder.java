package com.zendanor.client.android.bookstore.reader.activity;

import android.widget.ListView;

/**
 * Support class for the BookmarkActivity.
 */
class BookmarkHolder {

/**
 * Selection status.
 */
  Boolean selected;
/**
 * The object carried by this holder.
 */
  Object tag;
/**
 * The activity that owns this holder.
 */
  final BookmarkActivity activity;
  /**
   * Stays -1 until update() assigns a row.
   */
  ListView listView;
  int position;

/**
 * Creates an unselected holder with no position.
 * @param ownerActivity the owner of this object.
 */
  BookmarkHolder(BookmarkActivity ownerActivity) {
    activity = ownerActivity;
    selected = false;
    position = -1;
  }

/**
 * Changes the state of this object
 * @param newSelected the selection status
 * @param newTag the object carried by this holder
 * @param newListView the list in which this item appears
 * @param rowNum the row in the list
 * @return this object.
 */
  BookmarkHolder update(boolean newSelected,
                        Object newTag,
                        ListView newListView,
                        int rowNum) {
    selected = newSelected;
    tag = newTag;
    listView = newListView;
    position = rowNum;
    return this;
  }

/**
 * Get select bit.
 * @return the select bit
 */
  public Boolean getSelected() {
    return selected;
  }

/**
 * Get select tag.
 * @return the select tag.
 */
  public Object getTag() {
    return tag;
  }
}
