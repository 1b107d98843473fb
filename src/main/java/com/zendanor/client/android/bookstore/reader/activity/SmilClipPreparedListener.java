/*
 * Drives one narration clip once its MediaPlayer is prepared. It seeks to the clip start, applies
 * the reader's volume and starts playback. It then posts the highlight to the UI thread and starts
 * a SmilClipTimer, whose finish clears the highlight and releases the player.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.media.MediaPlayer;

/**
 * Plays a single clip from startTime to endTime on its own player and highlights the matching
 * element for that span.
 */
class SmilClipPreparedListener implements MediaPlayer.OnPreparedListener {
    private final MediaPlayer player;
    private final long startTime;
    private final boolean left;
    private final String highlightId;
    private final long endTime;
    final EPUB3Reader reader;

    SmilClipPreparedListener(EPUB3Reader reader, MediaPlayer player, long startTime, long endTime, boolean left, String highlightId) {
        this.reader = reader;
        this.player = player;
        this.startTime = startTime;
        this.endTime = endTime;
        this.left = left;
        this.highlightId = highlightId;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The seek comes before start so the audio begins at the clip's own offset, in
        // milliseconds, rather than at the start of the file.
        this.player.seekTo((int) this.startTime);
        // Same log curve as the main player, so level 99 maps to full volume.
        float volume = (float) (1.0d - (Math.log((double) (100 - this.reader.volumeLevel)) / Math.log(100.0d)));
        this.player.setVolume(volume, volume);
        this.player.start();
        // The highlight is applied right after playback starts.
        this.reader.runOnUiThread(new SmilClipHighlightRunnable(this, this.left, this.highlightId));
        // The timer length is endTime minus startTime. For example, 1200 to 3400 ms gives a 2200
        // ms span before the clip stops.
        new SmilClipTimer(this, this.endTime - this.startTime, 10, this.player, this.left, this.highlightId).start();
    }
}
