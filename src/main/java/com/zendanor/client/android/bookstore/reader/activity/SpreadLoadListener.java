/*
 * Links page web view loads to the reader's spread state. A load start blocks page turns on the
 * curl view, and a load finish unblocks them and shows the book. The finish then picks what runs
 * next: the left page's narration, the right page's, an automatic page-turn timer, or nothing,
 * with the play controls hidden.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.View;

import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.epub3.CustomEpub3WebView;
import com.zendanor.client.android.epub3.PageLoadListener;

/**
 * Runs after the page web view loads. It reveals the book and then starts media-overlay audio for
 * the spread.
 */
class SpreadLoadListener implements PageLoadListener {
    final EPUB3Reader reader;

    SpreadLoadListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onPageLoadStarted() {
        // Pairs with setPageLoading(false) in onPageLoadFinished, so a load that never finishes
        // leaves turns blocked.
        this.reader.curlView.setPageLoading(true);
    }

    @Override
    public void onPageLoadFinished(CustomEpub3WebView view) {
        // Hides the progress spinner only on the first page load. The playing flag keeps it from
        // being touched again.
        if (!this.reader.playing) {
            this.reader.playing = true;
            this.reader.progressLayout.setVisibility(View.GONE);
        }
        this.reader.findViewById(ReaderViewIds.epub3_book).setVisibility(View.VISIBLE);
        // Clears the loading flag so the curl view accepts page turns again.
        this.reader.curlView.setPageLoading(false);
        boolean isLeftMediaOverLoaded = this.reader.hasAudio(this.reader.leftSmil);
        boolean isRightMediaOverLoaded = this.reader.hasAudio(this.reader.rightSmil);
        // The left page's audio takes priority. The right page plays first only when the left has
        // none, and rightFirst records that choice.
        if (isLeftMediaOverLoaded) {
            // When the left page has audio, rightFirst is left as it was.
            this.reader.playMediaOverlay(this.reader.leftWebView, this.reader.leftSmil);
        } else if (isRightMediaOverLoaded) {
            // Example: a left page without narration and a right page with it sets rightFirst and
            // plays the right page; nothing here clears rightFirst.
            this.reader.rightFirst = true;
            this.reader.playMediaOverlay(this.reader.rightWebView, this.reader.rightSmil);
        } else if (this.reader.pageAutoFlip && !this.reader.audioStopped) {
            // A spread without narration turns on its own too when automatic page turn is on.
            this.reader.startPageAutoFlipTimer2();
        } else {
            // With no audio on either page, the play controls are hidden.
            this.reader.hidePlayControls();
        }
    }
}
