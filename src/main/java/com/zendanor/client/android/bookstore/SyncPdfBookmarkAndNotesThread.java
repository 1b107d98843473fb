/*
 * Background thread that syncs one PDF book's bookmarks and then its notes through the manager,
 * online before offline for each kind, after a debug log under the manager's tag. The calls share
 * one try block, so a BookstoreException from any step skips the remaining steps and is only
 * printed.
 */
package com.zendanor.client.android.bookstore;

import android.util.Log;

import com.zendanor.client.android.bsa.data.model.LocalBook;

public class SyncPdfBookmarkAndNotesThread extends Thread {

    final BookstoreSyncManager manager;
    LocalBook localBook;

    public SyncPdfBookmarkAndNotesThread(BookstoreSyncManager bookstoreSyncManager,
                                         LocalBook book) {
        this.manager = bookstoreSyncManager;
        localBook = book;
    }

    @Override
    public void run() {
        try {
            Log.d(BookstoreSyncManager.TAG,
                    "SyncOfflineBookmarkAndNotesThreadPDF");
            manager.syncOnlinePdfBookmarks(localBook);
            manager.syncOfflinePdfBookmarks(localBook);
            // The records this call returns are discarded.
            manager.syncOnlinePdfNotes(localBook);
            manager.syncOfflinePdfNotes(localBook);
        } catch (BookstoreException e) {
            e.printStackTrace();
        }
    }
}
