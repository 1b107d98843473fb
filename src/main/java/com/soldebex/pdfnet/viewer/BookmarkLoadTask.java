package com.soldebex.pdfnet.viewer;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to load bookmarks asynchronously. By default this reads from shared prefs.
 */
class BookmarkLoadTask extends AsyncTask<Void, Void, Void> {
    private List<Bookmark2> bookmarks;

    /**
     * Results are copied into this fragment's list once loading finishes.
     */
    final UserBookmarkDialogFragment fragment;


    BookmarkLoadTask(UserBookmarkDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // Reads the stored bookmarks off the UI thread
    protected Void loadInBackground(Void... v) {
        this.bookmarks = new ArrayList<>();
        // Reads shared preferences on the background thread.
        this.bookmarks.addAll(fragment.readBookmarks());
        return null;
    }

    // Copies the loaded bookmarks into the fragment's list and refreshes the UI
    protected void applyLoadedBookmarks(Void v) {
        // Runs on the UI thread and replaces the fragment's list contents rather than the list
        // object, because the adapter holds that same list.
        this.fragment.bookmarks.clear();
        this.fragment.bookmarks.addAll(this.bookmarks);
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        applyLoadedBookmarks(result);
    }
}
