package com.soldebex.pdfnet.viewer;

public interface ControlListener {
    /**
     * Called when a bookmark is added, with that bookmark.
     */
    void onBookmarkAdded(Bookmark bookmark);

    void onBookmarkRemoved(Bookmark bookmark);

    void onEditModeChanged(boolean isInEditMode);
}
