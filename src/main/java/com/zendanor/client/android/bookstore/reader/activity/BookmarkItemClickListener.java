/*
 * Handles a tap in the bookmark popup. The rows are entries taken from the reader's tocItems, so
 * each row's page index is a spread index. That index becomes currentPageIndex, the spread is
 * shown, the curl is moved to it, and an analytics event records it.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zendanor.client.android.epub3.BookmarkItem;

/**
 * Jumps to the page of the selected bookmark and records an analytics event.
 */
class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final EPUB3Reader reader;

    BookmarkItemClickListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.i("EPUB3 Reader", "onItemClick() : position : " + position + " - id : " + id);
        // The popup is dismissed before navigating.
        this.reader.bookmarkPopup.dismiss();
        // Assumes the adapter holds BookmarkItem objects. Any other type would throw a
        // ClassCastException.
        BookmarkItem item = (BookmarkItem) adapterView.getItemAtPosition(position);
        Log.i("EPUB3 Reader", "onItemClick() : position : " + position + " - item : " + item.getPageIndex());
        // This is a spread index, not a printed page number. In landscape the spread titled 4-5
        // has index 2.
        this.reader.currentPageIndex = item.getPageIndex();
        this.reader.displayPage(this.reader.currentPageIndex);
        // Syncs the curl view's index with the bookmark's page so the next swipe continues from
        // there.
        this.reader.curlView.setCurrentIndex(this.reader.currentPageIndex);
        Log.d("CHECK", "index" + this.reader.currentPageIndex);
        // The value logged is the spread index, for example "2" for the spread titled 4-5 in
        // landscape.
        this.reader.logAnalyticsEvent("bookmarkItemClick", "pageIndex", String.valueOf(this.reader.currentPageIndex));
    }
}
