package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;

/**
 * Photo tap listener for the normal image reader; taps are ignored.
 */
class ImageNormalTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {

	  /** The image reader. */
  	final EpubReaderImageNormal imageReader;

  	/**
  	 * Instantiates a new image normal tap listener.
  	 *
  	 * @param imageReader the image reader
  	 */
  	ImageNormalTapListener(EpubReaderImageNormal imageReader) {
		// The reference is kept, but tap callbacks do nothing.
		this.imageReader = imageReader;
	}

	@Override
	public void onPhotoTap(View arg0, float arg1, float arg2) {
	}
}
