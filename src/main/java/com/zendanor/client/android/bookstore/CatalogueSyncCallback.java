/*
 * On the first progress report of a catalogue sync, sets the manager's syncDisabled flag and wakes
 * one thread waiting on syncLock, if any. Later reports do nothing while the flag stays true.
 */
package com.zendanor.client.android.bookstore;

import com.zendanor.client.android.bookstore.callback.StoreCallback;

class CatalogueSyncCallback implements StoreCallback {
    final CatalogueSyncRunnable runnable;

    CatalogueSyncCallback(CatalogueSyncRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onProgress(int percent, int eventId, String message) {
        if (!runnable.manager.syncDisabled) {
            runnable.manager.syncDisabled = true;
            // notify may only be called while holding the lock's monitor; otherwise Java throws
            // IllegalMonitorStateException.
            synchronized (runnable.manager.syncLock) {
                runnable.manager.syncLock.notify();
            }
        }
    }
}
