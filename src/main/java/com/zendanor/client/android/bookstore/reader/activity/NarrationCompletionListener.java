/*
 * Called by the media player when the current audio file plays to its end. The reader then looks
 * at the next media-overlay fragment and starts that fragment's file if it is a different one.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.media.MediaPlayer;

/**
 * When a clip finishes, this moves on to the next media-overlay fragment.
 */
class NarrationCompletionListener implements MediaPlayer.OnCompletionListener {
    final EPUB3Reader reader;

    NarrationCompletionListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.reader.playNextFragment();
    }
}
