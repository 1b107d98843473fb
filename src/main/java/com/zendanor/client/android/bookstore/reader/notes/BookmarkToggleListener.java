/*
 * Flips the isFinished delete mark of the single ReadingRecord it was built for when its row
 * checkbox is tapped, then asks BookmarkAdapter to redraw so getView swaps the checkbox drawable.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.view.View;
import android.view.View.OnClickListener;

import com.zendanor.client.android.bsa.data.model.ReadingRecord;

class BookmarkToggleListener implements OnClickListener {
    private final ReadingRecord record;
    final BookmarkAdapter adapter;
    
    BookmarkToggleListener(final BookmarkAdapter adapter, final ReadingRecord record) {
        super();
        this.adapter = adapter;
        this.record = record;
    }
    
    @Override
    public void onClick(View v) {
            if (record.isFinished()) {
                record.setFinished(false);
            } else {
                record.setFinished(true);
            }
            adapter.notifyDataSetChanged();
    }
}
