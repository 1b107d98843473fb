/*
 * Installed by playAudioFile for each file and called once prepareAsync finishes. It seeks to the
 * fragment's clip start and applies the stored volume level. Only if playback is still wanted does
 * it start the player, swap the play and pause buttons and start a SmilPlaybackTimer.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Once the narration audio is prepared, this seeks to the saved position, applies the volume and
 * starts playback if audio is still wanted.
 */
class NarrationPreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * The fragment's clip start as passed by playAudioFile, which seekTo takes as milliseconds.
     */
    private final long startPosition;
    final EPUB3Reader reader;

    NarrationPreparedListener(EPUB3Reader reader, long startPosition) {
        this.reader = reader;
        this.startPosition = startPosition;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // seekTo takes an int, so the long position is narrowed.
        this.reader.mediaPlayer.seekTo((int) this.startPosition);
        // Logarithmic volume curve: level 0 gives 0, 50 gives about 0.15 and 99 gives 1.0. Level
        // 100 would take log(0), which is why the seek bar caps it at 99.
        float volume = (float) (1.0d - (Math.log((double) (100 - this.reader.volumeLevel)) / Math.log(100.0d)));
        this.reader.mediaPlayer.setVolume(volume, volume);
        // Starts playback only when audio is active and not stopped, so a stop during preparation
        // is respected.
        if (this.reader.audioActive && !this.reader.audioStopped) {
            this.reader.mediaPlayer.start();
            this.reader.playButton.setVisibility(View.GONE);
            this.reader.pauseButton.setVisibility(View.VISIBLE);
            // The timer runs for the remaining clip time plus 100 ms and ticks every 10 ms.
            this.reader.playbackTimer = new SmilPlaybackTimer(this.reader, (this.reader.mediaPlayer.getDuration() - ((int) this.startPosition)) + 100, 10);
            this.reader.playbackTimer.start();
        }
    }
}
