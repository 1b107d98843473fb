/*
 * Counts down one clip's span on a CountDownTimer that ticks every 10 ms. When it finishes, it
 * posts the unhighlight runnable for the same element and page side. It then stops and releases
 * the player, which this clip does not share.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

/**
 * Times one audio clip. onTick does nothing; only the finish matters.
 */
class SmilClipTimer extends CountDownTimer {
    private final MediaPlayer player;
    private final boolean left;
    private final String highlightId;
    final SmilClipPreparedListener preparedListener;

    SmilClipTimer(SmilClipPreparedListener preparedListener, long millisInFuture, long countDownInterval, MediaPlayer player, boolean left, String highlightId) {
        super(millisInFuture, countDownInterval);
        this.preparedListener = preparedListener;
        this.player = player;
        this.left = left;
        this.highlightId = highlightId;
    }

    /**
     * Clears the highlight and then stops and releases the player. After this the player must not
     * be reused.
     */
    @Override
    public void onFinish() {
        // Posted before stop and release, so the unhighlight runs later on the UI thread and does
        // not depend on the player.
        this.preparedListener.reader.runOnUiThread(new SmilClipUnhighlightRunnable(this, this.left, this.highlightId));
        this.player.stop();
        this.player.release();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
