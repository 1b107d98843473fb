/*
 * Handles JavaScript alerts from the reader's web view. Alerts that start with "CLASS" are treated
 * as commands: the third space-separated token names a reading record in the bookstore repository,
 * and that record's time-spent value chooses between a highlight popup and a note editor on the
 * hosting reader activity. Every alert is confirmed, so no dialog is shown. The other callbacks
 * keep the default behaviour.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.content.Context;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bsa.data.model.ReadingRecord;

public class JsCommandChromeClient extends WebChromeClient {

    public static final String JAVASCRIPT_CLASS = "CLASS";
    private BookstoreRepository repository;
    private Context context;
    private CustomWebView webView;

    public JsCommandChromeClient(Context context) {
        this.context = context;
        // The repository is the sync manager instance obtained for this context.
        this.repository = BookstoreSyncManager.getInstance(context);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        webView = (CustomWebView) view;
        Log.v("LogTag JavaScript Return::", message);
        if (message == null || message == null) {
            result.confirm();
            return true;
        }
        if (message.startsWith(JAVASCRIPT_CLASS)) {
            result.confirm();
            // Splits on single spaces, so the id token is at index 2: "CLASS x dt17" gives sp[2] =
            // "dt17", which parseId turns into 17.
            String[] sp = message.split(" ");
            ReadingRecord readingRecord = repository.getBookmarkByServerId(parseId(sp[2]));
            // A value of 1 shows the highlight popup and 2 opens the note editor. Any other value,
            // or no matching record, shows nothing.
            if (readingRecord != null && readingRecord.getTimeSpent() == 1) {
                ((EPUPReader) context).highlightPopup.show(sp[2]);
            } else if (readingRecord != null && readingRecord.getTimeSpent() == 2) {
                ((EPUPReader) context).noteMenu.showNoteEditor(sp[2], false);
                // A static flag on the reader records that a panel is now open.
                EPUPReader.panelOpened = true;
            }

        } else {
            result.confirm();
        }
        // Returning true marks the alert as handled, which keeps WebView from showing its own
        // dialog.
        return true;
    }

    /**
     * Removes every "dt" and parses the rest as a decimal integer, so "dt17" gives 17. Non-numeric
     * text such as "abc" gives null.
     */
    public static Integer parseId(String content) {
        Integer id = null;
        try {
            id = Integer.parseInt(content.replace("dt", ""));
        } catch (NumberFormatException e) {
            // not a numeric id; null is returned
        }
        return id;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // This and the later overrides only delegate to the WebChromeClient defaults.
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
