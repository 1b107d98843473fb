/*
 * Turns one handler message into a synthetic left-to-right drag on the reader's curl view. The
 * down, move and up events all share one downTime and eventTime and are dispatched synchronously.
 * The message content is ignored.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Mirror of NextPageSwipeHandler: fakes a left-to-right drag so the page turns back to the previous one.
 */
class PreviousPageSwipeHandler extends Handler {
    final EPUB3Reader reader;

    PreviousPageSwipeHandler(EPUB3Reader reader) {
        this.reader = reader;
    }

    // Simulates a swipe from left to right across the curl view.
    @Override
    public void handleMessage(Message msg) {
        // Starts 20 px inside the left edge, halfway down, and steps right 10 px per ACTION_MOVE.
        int x = this.reader.curlView.getLeft() + 20;
        int y = this.reader.curlView.getTop() + (this.reader.curlView.getHeight() / 2);
        int endX = this.reader.curlView.getRight() - 20;
        long downTime = SystemClock.uptimeMillis();
        long eventTime = 10000 + SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
        this.reader.curlView.dispatchTouchEvent(event);
        // Example: for a view with left 0 and right 500, moves run from x 20 to 470, which is 46
        // events. The loop exits with x at 480, where ACTION_UP lands.
        for (; x < endX; x += 10) {
            event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x, y, 0);
            this.reader.curlView.dispatchTouchEvent(event);
        }
        // ACTION_UP at the final x completes the gesture so the curl settles.
        event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, 0);
        this.reader.curlView.dispatchTouchEvent(event);
    }
}
