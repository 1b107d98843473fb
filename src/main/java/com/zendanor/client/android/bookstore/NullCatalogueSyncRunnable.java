/*
 * Runs a catalogue sync with a null callback, so no progress report can wake anything. A
 * BookstoreException is only printed, and syncLock is not notified.
 */
package com.zendanor.client.android.bookstore;

import com.zendanor.client.android.bookstore.callback.StoreCallback;

class NullCatalogueSyncRunnable implements Runnable {
    final BookstoreSyncManager manager;

    NullCatalogueSyncRunnable(BookstoreSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.syncCatalogue((StoreCallback)null);
        } catch (BookstoreException e) {
            e.printStackTrace();
        }
    }
}
