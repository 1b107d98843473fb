/*
 * Runs a catalogue sync on the manager with a CatalogueSyncCallback. If the sync throws, it still
 * notifies syncLock, so a thread waiting there is woken even though no progress report arrived.
 */
package com.zendanor.client.android.bookstore;

class CatalogueSyncRunnable implements Runnable {
    final BookstoreSyncManager manager;

    CatalogueSyncRunnable(BookstoreSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.syncCatalogue(new CatalogueSyncCallback(this));
        } catch (BookstoreException e) {
            e.printStackTrace();
            synchronized (manager.syncLock) {
                manager.syncLock.notify();
            }
        }
    }
}
