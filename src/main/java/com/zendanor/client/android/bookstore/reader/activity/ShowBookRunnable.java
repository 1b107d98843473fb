/*
 * Reveals the reader's epub3_book view, the same view SpreadLoadListener shows after a load. As a
 * Runnable it can be passed to runOnUiThread or a Handler.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;

import com.zendanor.client.android.bookstore.reader.ReaderViewIds;

/**
 * Makes the book container visible. It is posted as a Runnable so it runs on the UI thread.
 */
class ShowBookRunnable implements Runnable {
    final EPUB3Reader reader;

    ShowBookRunnable(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        this.reader.findViewById(ReaderViewIds.epub3_book).setVisibility(View.VISIBLE);
    }
}
