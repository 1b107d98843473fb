package com.zendanor.client.android.bookstore.reader.activity;

import android.widget.LinearLayout;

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
        ((LinearLayout) this.reader.findViewById(ReaderViewIds.epub3_book)).setVisibility(0);
    }
}
