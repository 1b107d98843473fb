/*
 * Background thread that syncs one book's bookmarks and then its highlights through the manager,
 * with the online direction before the offline one for each kind. The four calls share one try
 * block, so a BookstoreException from any step skips the remaining steps and is only printed.
 */
package com.zendanor.client.android.bookstore;

import com.zendanor.client.android.bsa.data.model.LocalBook;

public class SyncBookmarkAndNotesThread extends Thread {

    final BookstoreSyncManager manager;
    LocalBook localBook;

    public SyncBookmarkAndNotesThread(BookstoreSyncManager bookstoreSyncManager,
                                      LocalBook book) {
        this.manager = bookstoreSyncManager;
        localBook = book;
    }

    @Override
    public void run() {
        try {
            manager.syncOnlineBookmarks(localBook);
            manager.syncOfflineBookmarks(localBook);
            manager.syncOnlineHighlights(localBook);
            manager.syncOfflineHighlights(localBook);
        } catch (BookstoreException e) {
            e.printStackTrace();
        }
    }

}
