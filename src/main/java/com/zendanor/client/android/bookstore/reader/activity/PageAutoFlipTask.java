package com.zendanor.client.android.bookstore.reader.activity;

import android.util.Log;

import java.util.TimerTask;

class PageAutoFlipTask extends TimerTask {

/**
 * Triggers a move to the next page every so often in the Automatic reader.
 */
    final EPUB3Reader reader;

    PageAutoFlipTask(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        Log.d("EPUB3 Reader", "PageAutoFlipTimer : run()");
        try {
            // TimerTask runs off the UI thread, so the page advance is posted to it.
            reader.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    reader.onAudioDone();
                }// run

            });// runOnUIThread
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
