/*
 * Turns touch gestures on the reader into page actions: a confirmed single tap calls the reader's
 * handleSingleTap, and a horizontal fling moves the reader fragment to the next or previous page.
 * Double taps are consumed without action, and vertical flings and scrolls are only logged.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zendanor.android.commons.logging.Logger2;

public class ReaderGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	private EPUPReader reader ;

	public ReaderGestureListener(EPUPReader reader) {
		super();
		this.reader = reader;
	
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		reader.handleSingleTap();
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		
		// A fling counts when it travels more than 100 pixels with a speed above 100 pixels per
		// second on that axis. Horizontal tests come first, so a diagonal fling passing both goes
		// to page turning; a start at x 400 ending at x 250 with speed 800 moves to the next page.
		if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 100) {
			// right to left swipe
			if (Logger2.isErrorEnabled()){
				Logger2.info(BaseReaderActivity.class, " Swipe Left ");
			}
			reader.readerFragment.goToNextPage();
		} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100) {
			// left to right swipe
			if (Logger2.isErrorEnabled()){
				Logger2.info(BaseReaderActivity.class, " Swipe Right ");
			}
			reader.readerFragment.scrollPrevious();
		} else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 100) {
			if (Logger2.isErrorEnabled()){
				Logger2.info(BaseReaderActivity.class, " Swipe Up ");
			}
		} else if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 100) {
			if (Logger2.isErrorEnabled()){
				Logger2.info(BaseReaderActivity.class, " Swipe Down ");
			}
		} 
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Only logs when the finger has moved more than 20 pixels horizontally; returning false
		// leaves the scroll unhandled.
		int FLING_ACTION = (int) (e1.getX() - e2.getX());
		int FLING_ACTION1 = (int) (e2.getX() - e1.getX());

		if (FLING_ACTION > 20) {
			if (Logger2.isErrorEnabled()){
				Logger2.info(BaseReaderActivity.class, " Scroll Up ");
			}
		} else if (FLING_ACTION1 > 20) {
			if (Logger2.isErrorEnabled()){
				Logger2.info(BaseReaderActivity.class, " Scroll Down ");
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
