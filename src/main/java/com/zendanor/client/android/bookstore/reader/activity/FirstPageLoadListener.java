/*
 * Runs once after the load that setupLayout makes to measure the viewport. It shows the current
 * spread and then starts preloading page images.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import com.zendanor.client.android.epub3.CustomEpub3WebView;
import com.zendanor.client.android.epub3.PageLoadListener;

/**
 * Once the first load finishes, this shows the current page and then starts preloading.
 */
class FirstPageLoadListener implements PageLoadListener {
    final EPUB3Reader reader;

    FirstPageLoadListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onPageLoadStarted() {
    }

    @Override
    public void onPageLoadFinished(CustomEpub3WebView customEpub3WebView) {
        // displayPage installs SpreadLoadListener on the right web view, so this listener handles
        // only that first load.
        this.reader.displayPage(this.reader.currentPageIndex);
        // A new PreloadTask is made each time because an AsyncTask can be executed only once.
        this.reader.preloadTask = new PreloadTask(this.reader);
        this.reader.preloadTask.execute(new Void[0]);
    }
}
