package com.zendanor.client.android.bookstore.reader.activity;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

/**
 * Times one audio clip. onTick does nothing; only the finish matters.
 */
class EPUB3Reader$18$2 extends CountDownTimer {
    private final MediaPlayer player;
    private final boolean left;
    private final String highlightId;
    final EPUB3Reader$18 preparedListener;

    EPUB3Reader$18$2(EPUB3Reader$18 preparedListener, long millisInFuture, long countDownInterval, MediaPlayer player, boolean left, String highlightId) {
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
        this.preparedListener.reader.runOnUiThread(new EPUB3Reader$18$2$1(this, this.left, this.highlightId));
        this.player.stop();
        this.player.release();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
