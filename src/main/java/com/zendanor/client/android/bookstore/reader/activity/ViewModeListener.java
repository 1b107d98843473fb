/*
 * Switches the reader's curl view between two-page and one-page display whenever the view reports
 * a size change, using the reader's twoPageMode flag.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.util.Log;

import com.zendanor.client.android.epub3.SizeChangedListener;

class ViewModeListener implements SizeChangedListener {

  final EPUB3Reader reader;

  ViewModeListener(EPUB3Reader reader) {
    this.reader = reader;
  }

  /**{@inheritDoc}*/
@Override
	public void onSizeChanged(int viewHeight, int viewWidth) {
		// The new dimensions are ignored; only twoPageMode decides the mode.
		Log.i("EPUB3 Reader", "onSizeChanged() : spread : " + reader.twoPageMode);
		// 2 shows two pages side by side, 1 shows a single page
		if (reader.twoPageMode) {
			reader.curlView.setViewMode(2);
		} else {
			reader.curlView.setViewMode(1);
		}
	}
}
