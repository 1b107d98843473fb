/*
 * Toggles one bookmark record's finished flag, which the adapter treats as selected for deletion,
 * then asks the adapter to redraw so the checkbox image updates.
 */
package com.zendanor.client.android.bookstore.reader.notes;

import android.view.View;

import com.zendanor.client.android.bsa.data.model.ReadingRecord;

class BookmarkClickListener implements View.OnClickListener {
	final BookmarkAdapter2 adapter;
	private final ReadingRecord item;

	BookmarkClickListener(BookmarkAdapter2 adapter, ReadingRecord item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View clickedView) {
		if (item.isFinished())
			item.setFinished(false);
		else
			item.setFinished(true);
		adapter.notifyDataSetChanged();
	}

}
