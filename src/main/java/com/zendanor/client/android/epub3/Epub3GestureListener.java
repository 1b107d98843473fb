/*
 * Gesture callbacks tied to a CustomEpub3WebView. Single taps, flings and the double tap itself
 * get the default SimpleOnGestureListener result. Only onDoubleTapEvent differs: it logs and
 * consumes every event that occurs inside a double tap.
 */
package com.zendanor.client.android.epub3;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class Epub3GestureListener extends GestureDetector.SimpleOnGestureListener {

	final CustomEpub3WebView webView;

	Epub3GestureListener(CustomEpub3WebView view) {

		super();

		webView = view;

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.SimpleOnGestureListener#onDoubleTap(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {

		// The default implementation returns false, so the double tap itself is reported as
		// unhandled. Events inside the double tap are claimed by onDoubleTapEvent instead.
		return super.onDoubleTap(e);

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.SimpleOnGestureListener#onDoubleTapEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		// Returning true claims each down, move and up event within the double tap, so
		// GestureDetector treats them as handled.
		Log.i("", "DoubleTapEvent");

		return true;

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return super.onFling(e1, e2, velocityX, velocityY);

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapConfirmed(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		return super.onSingleTapConfirmed(e);

	}

}
