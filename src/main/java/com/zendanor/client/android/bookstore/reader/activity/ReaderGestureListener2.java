package com.zendanor.client.android.bookstore.reader.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ReaderGestureListener2 extends GestureDetector.SimpleOnGestureListener {

    public boolean zoomMode = false;
    final EPUB3Reader reader;

    ReaderGestureListener2(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Claims the double tap so its follow-up events reach onDoubleTapEvent.
        return true;
    }

/**
 * Handles double tap events, depending on whether zoom mode is on.
 * @param e the motion event that triggered it.
 * @return false
 */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Outside zoom mode a double tap advances as if audio finished; in zoom mode it only hides
        // the loading indicator.
        if (!zoomMode) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                reader.onAudioDone();
            }
        } else {
            reader.hideLoading();
        }
        return false;
    }

/**
 * Handles flings. The base class does all that is needed.
 * @param e1 click onset
 * @param e2 click termination
 * @param velX velocity in x coordinate
 * @param velY velocity in y coordinate
 * @return the base class result.
 */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
        return super.onFling(e1, e2, velX, velY);
    }

/**
 * Handles single tap confirmed. The base class does all that is needed.
 * @param e the motion event that triggered it.
 * @return the base class result.
 */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }
}
