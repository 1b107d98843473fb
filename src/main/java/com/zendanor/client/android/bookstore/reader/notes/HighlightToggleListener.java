/*
 * Flips the isFinished delete mark of the single ReadingRecord it was built for when its row
 * checkbox is tapped, then asks HighlightAdapter to redraw so getView swaps the checkbox drawable.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.view.View;
import android.view.View.OnClickListener;

import com.zendanor.client.android.bsa.data.model.ReadingRecord;

class HighlightToggleListener implements OnClickListener {
    private final ReadingRecord record;
    final HighlightAdapter adapter;
    
    HighlightToggleListener(HighlightAdapter adapter, ReadingRecord highlight) {
        this.adapter = adapter;        
        this.record = highlight;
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
