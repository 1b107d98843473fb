/*
 * Handles a tap on a contents list entry. It closes the contents panel, moves the reader and its
 * curl view to the spine entry at that list position, brings back the controls and logs the
 * entry's URL. It only writes to the shared EPUB3Reader fields and calls its methods, so the
 * list's positions must match spineItems one to one.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Jumps to the chosen contents entry, where the list position is used directly as the spine index.
 */
class ThumbnailItemClickListener implements AdapterView.OnItemClickListener {
    final EPUB3Reader reader;

    ThumbnailItemClickListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        Log.i("EPUB3 Reader", "onItemClick : " + position);
        // Hides the contents list and shows the controls again after the jump.
        this.reader.tocVisible = false;
        this.reader.tocLayout.setVisibility(View.GONE);
        // The list position becomes the page index unchanged, so tapping entry 3 opens spine entry
        // 3.
        this.reader.currentPageIndex = position;
        this.reader.displayPage(this.reader.currentPageIndex);
        // Keeps the curl view's index in sync with the displayed page so later swipes start from
        // there.
        this.reader.curlView.setCurrentIndex(this.reader.currentPageIndex);
        this.reader.controlsLayout.setVisibility(View.VISIBLE);
        // Logs the chosen entry's full URL, built from baseUrl plus the href of the first item in
        // that spine entry.
        this.reader.logTocItemClick(String.valueOf(this.reader.baseUrl) + this.reader.getHref2(this.reader.spineItems.get(position)[0]));
    }
}
