/*
 * Callbacks for bookmark additions, removals and edit mode changes.
 */
package com.soldebex.pdfnet.viewer;

public interface ControlListener {
    void onBookmarkAdded(Bookmark2 bookmark);

    void onBookmarkRemoved(Bookmark2 bookmark);

    void onEditModeChanged(boolean isInEditMode);
}
