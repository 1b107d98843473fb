/*
 * Turns one handler message into a synthetic right-to-left drag on the reader's curl view: a down
 * event, a run of moves, then an up. All of them are dispatched synchronously on the handler's
 * thread. The message itself is never read, so any message sent here triggers exactly one swipe.
 * The curl view must already be laid out, because its edges give the path.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

class NextPageSwipeHandler extends Handler {
    final EPUB3Reader reader;

    NextPageSwipeHandler(EPUB3Reader reader) {
        this.reader = reader;
    }

    // Simulates a swipe from right to left across the curl view.
    @Override
    public void handleMessage(Message msg) {
        // Starts 20 px inside the right edge and ends 20 px inside the left edge, halfway down the
        // view.
        int x = this.reader.curlView.getRight() - 20;
        int y = this.reader.curlView.getTop() + (this.reader.curlView.getHeight() / 2);
        int endX = this.reader.curlView.getLeft() + 20;
        long downTime = SystemClock.uptimeMillis();
        // The events share this eventTime as well, so the moves differ only in x.
        long eventTime = 10000 + SystemClock.uptimeMillis();
        // Every event shares one downTime so the view treats them as one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
        this.reader.curlView.dispatchTouchEvent(event);
        // Sends ACTION_MOVE every 10 px. For a 500 px wide view that is 46 moves.
        for (; x > endX; x -= 10) {
            event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x, y, 0);
            this.reader.curlView.dispatchTouchEvent(event);
        }
        // ACTION_UP at the last x ends the gesture. Without it the curl stays mid-drag.
        event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, 0);
        this.reader.curlView.dispatchTouchEvent(event);
    }
}
