/*
 * Forwards every photo tap on the enhanced image reader to its toggleControls, ignoring the view
 * and tap coordinates, so each tap toggles the reader's controls.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;

/**
 * Toggles the image reader controls on a photo tap.
 */
class ImageEnhancedTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {

	final EpubReaderImageEnhanced imageReader;

	ImageEnhancedTapListener(EpubReaderImageEnhanced imageReader) {
		this.imageReader = imageReader;
	}

	@Override
	public void onPhotoTap(View arg0, float arg1, float arg2) {
		imageReader.toggleControls();
	}
}
