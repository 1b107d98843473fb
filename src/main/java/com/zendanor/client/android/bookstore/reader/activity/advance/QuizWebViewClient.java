/*
 * Intercepts each link the quiz page tries to open: a URL containing the fragment's close prefix
 * closes the media and returns to the reader view.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class QuizWebViewClient extends WebViewClient {

    final QuizFragment fragment;

    public QuizWebViewClient(QuizFragment quizFragment) {
        fragment = quizFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains(fragment.closeUrlPrefix)) {
            fragment.reader.closeMedia();
            fragment.reader.showReaderView();
        }
        // Returning true keeps the web view from loading any URL itself.
        return true;
    }
}
