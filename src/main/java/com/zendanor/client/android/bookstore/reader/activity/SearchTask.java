/*
 * Background search over a book's chapters for a SearchDialog. onPreExecute resets shared state on
 * the UI thread. doInBackground decrypts each chapter in reading order, loads it into the dialog's
 * WebView on the UI thread, spins until the page has loaded and again until the page's search
 * reports it is done, then turns a positive match count into a SearchResult. onPostExecute turns
 * the controls back on and records an analytics event. Hand-off with the UI thread rests on flags
 * in the dialog and its JavaScript object, which this task polls and resets.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bookstore.reader.notes.SearchResult;
import com.zendanor.b.a.a.crypto.AesCrypto;

class SearchTask extends AsyncTask<Void, Void, Void> {
    final SearchDialog searchDialog;
    private int index = 0;
    private final ProgressDialog progressDialog ;

    SearchTask(SearchDialog searchDialog)  {
        this.searchDialog= searchDialog;
        progressDialog = new ProgressDialog(searchDialog.getContext());

    }

    /**
     * Runs on the UI thread before the background work. It zeroes counts and results, shows the
     * searching status and spinner, and clears list choices and the empty message through
     * addResult(null, false).
     */
    @Override
    protected void onPreExecute() {
        Log.i(SearchDialog.TAG, "onPreExecute");
        searchDialog.javaScript.search_count.clear();
        searchDialog.searchResults.clear();
        searchDialog.resultCount=0;
        searchDialog.statusText.setText(searchDialog.reader.getResources().getString(StringIds.searching_string));
        searchDialog.statusText.setVisibility(View.VISIBLE);
        searchDialog.progressBar.setVisibility(View.VISIBLE);
        searchDialog.addResult(null, false);
    }




    @Override
    protected Void doInBackground(Void ... params) {
        try {
            Log.i(SearchDialog.TAG, "doInBackground");
            searchDialog.javaScript.search_count.clear();
            searchDialog.searchResults.clear();
            searchDialog.resultCount=0;
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(EPUPReader.class, "Inside doInBackground SearchDialog.");
            }
            boolean completed = true;
            for (int i = 0; i < searchDialog.spineItems.size(); i++) {
                final com.zendanor.epub.opf2.SpineItemRef item = searchDialog.spineItems.get(i);
                final String chapPath = searchDialog.contentManager.getChapterPath(item);
                String pa = chapPath;
                // The base URL is the chapter's folder, so relative links in the chapter resolve;
                // a path ending OEBPS/Text/ch1.xhtml gives a base ending OEBPS/Text.
                int lastIndex = pa.lastIndexOf("/");
                pa = pa.substring(0, lastIndex);
                final String absPath = pa;
                com.zendanor.entitlement.PreferenceStore store = com.zendanor.entitlement.PreferenceStore.getInstance(searchDialog.reader);
                com.zendanor.client.android.bsa.data.model.LocalBook book = searchDialog.reader.catalogBook;
                // Books whose last-synced value is the string "0" use the reader's own key and IV
                // through decryptPkcs5. All others, including a null value, use a per-book key
                // from preferences, decrypted by the SecurityProvider and passed to AesCrypto.
                if ((book.getLastSyncedAt()!=null) && book.getLastSyncedAt().equals(Integer.toString(0))) {
                    final String encoded = searchDialog.decryptPkcs5(chapPath,searchDialog.reader.keyString,searchDialog.reader.initVector);
                    searchDialog.reader.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchDialog.webView.loadDataWithBaseURL(absPath, encoded, "application/xhtml+xml", "utf-8", "");
                        }
                    });

                }else {
                    String key = searchDialog.cipherHelper.decrypt(store.getStringValue(ReaderActivity.bookId));
                    final String encoded = AesCrypto.decryptUriWithPassword(chapPath, searchDialog.reader, key);
                    searchDialog.reader.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchDialog.webView.loadDataWithBaseURL(absPath, encoded, "application/xhtml+xml", "utf-8", "");
                        }
                    });
                }
                // Spins until onPageFinished raises pageLoaded, then lowers it again so the next
                // chapter waits for its own load.
                while (!searchDialog.pageLoaded) {
                    if (Logger2.isDebugEnabled()) {
                    }
                }
                searchDialog.pageLoaded = false;

                    // Calls the injected search() with the escaped keyword in single quotes, so
                    // the term it's becomes search('it\'s').
                    searchDialog.reader.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(SearchDialog.TAG,"SearchClick : javascript search function called inside thread...");
                            JavaScript.loadJavascript("search('" + searchDialog.searchKeyword + "')", searchDialog.webView);
                        }
                    });
                // Spins until the page raises is_serch_finish through the bridge, then clears it.
                // Cancellation is checked only after this wait, so a cancelled task still finishes
                // its current chapter.
                while (!searchDialog.javaScript.is_serch_finish) {
                    if (Logger2.isDebugEnabled()) {
                    }
                }
                searchDialog.javaScript.is_serch_finish = false;
                if (isCancelled()) {
                    // Marks the run as incomplete, so the final block neither shows the empty
                    // message, stores results nor clears searching; onCancelled clears it instead.
                    completed = false;
                    break;
                }

                if (item != null) {
                    com.zendanor.epub.opf2.TocEntry t = searchDialog.contentManager.getSpineForChapter(item);
                    Log.i(SearchDialog.TAG,"xxxxxxxxxxxxxxxx a = " + searchDialog.javaScript.count +"item = "+ t);
                    if (t != null) {
                        Log.i(SearchDialog.TAG, "xxxxxxxxxxxxxxxx d");
                        // Only chapters with a table-of-contents entry and at least one match
                        // produce a result, holding the entry's href as snippet and its title as
                        // chapter name. count is then set to -1.
                        if(searchDialog.javaScript.count >0) {
                            Log.i(SearchDialog.TAG, "xxxxxxxxxxxxxxxx e");
                            SearchResult result = new SearchResult();
                            result.setSnippet(t.getHref());
                            result.setChapterName(t.getTitle());
                            result.setNote(item);
                            result.setMatchCount(searchDialog.javaScript.count);
                            searchDialog.javaScript.count=-1;
                            searchDialog.addResult(result, false);
                            searchDialog.resultCount += 1;
                        }
                    }
                }

            }
                // After a full pass, the empty message is shown when no chapter matched. The
                // results are kept in the content manager, where initViews reads them back, and
                // searching is cleared from the background thread.
                if(completed){


                    if(searchDialog.resultCount==0) {
                        searchDialog.addResult(null, true);
                    }
                    searchDialog.contentManager.setHighlights(searchDialog.searchResults);
                    searchDialog.searching=false;
                }

            return null;
        }
        catch (Exception ex){
            Log.i(SearchDialog.TAG,"SEARCH TASK = "+ ex);
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        searchDialog.searching=false;
    }


    /**
     * Restores the controls and hides the status and spinner. When an analytics manager exists, it
     * records the last term and the size of searchResults, which counts matching chapters and not
     * total matches.
     */
    @Override
    protected void onPostExecute(Void params) {
        Log.i(SearchDialog.TAG, "onPostExecute");
        searchDialog.searchButton.setEnabled(true);
        searchDialog.searchButton.setAlpha(1.0f);
        searchDialog.setSearchEnabled(true);
        searchDialog.statusText.setText(searchDialog.reader.getResources().getString(StringIds.search_completed));
        searchDialog.statusText.setVisibility(View.INVISIBLE);
        searchDialog.progressBar.setVisibility(View.INVISIBLE);
        if(searchDialog.analytics.getAnalyticsManager() != null){
            AnalyticsEvent event = searchDialog.analytics.getAnalyticsManager().getEventClient().createEvent("searchResult").
                                    withAttribute("screenName","Reader").
                                    withAttribute("searchKeyword",searchDialog.lastSearchTerm).
                                    withMetric("totalSearchResults",(double) (searchDialog.searchResults !=null? searchDialog.searchResults.size():0));
            searchDialog.analytics.addCommonAttributes(event);
            searchDialog.analytics.getAnalyticsManager().getEventClient().recordEvent(event);
            Log.d("AWS","searchResult word:"+searchDialog.lastSearchTerm+" noOf"+(( searchDialog.searchResults !=null)? searchDialog.searchResults.size():0));
        }
    }
}
