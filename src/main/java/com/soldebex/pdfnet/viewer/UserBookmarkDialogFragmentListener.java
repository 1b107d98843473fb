/*
 * Receives a tapped bookmark's page number so the host can navigate there.
 */
package com.soldebex.pdfnet.viewer;

public interface UserBookmarkDialogFragmentListener {
    void navigateToPage(int pageId);
}
