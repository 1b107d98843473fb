/*
 * Walks every image name in the reader's spine on a background thread and, for each name without a
 * cached thumbnail path, posts a message with its full path and key to the reader's mediaHandler,
 * pausing before each post. It first resets the reader's temp dir, thumbnail map and image cache,
 * and it stops at the next check once cancelled.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.zendanor.client.android.bookstore.response.image.ImageCache;

import java.util.HashMap;

class PreloadTask extends AsyncTask<Void, Integer, Void> {

    final EPUB3Reader reader;

    PreloadTask(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    protected Void doInBackground(Void... params) {
        reader.createTempDir();
        // A fresh map is set before syncCachedThumbnails runs, so only entries added from that
        // call onward count as cached.
        reader.thumbnailPaths = new HashMap<String, String>();
        reader.imageCache = ImageCache.getInstance(reader);
        reader.syncCachedThumbnails();
        try {
            // An interrupt here is only logged and the walk still runs.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        for (String[] item : reader.spineItems) {
            for (final String mapKey : item) {
                final String completePath = reader.baseUrl + reader.getHref2(mapKey);
                if (isCancelled()) {
                    return null;
                } else {
                    // Each uncached name costs 3 s before its message, so 10 uncached names take
                    // at least 32 s counting the initial 2 s.
                    if (reader.thumbnailPaths.get(mapKey) == null) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Bundle data = new Bundle();
                        data.putString("complete_path", completePath);
                        data.putString("map_key", mapKey);
                        Message msg = new Message();
                        msg.setData(data);
                        // The handler receives the keys "complete_path" and "map_key" on its own
                        // thread.
                        reader.mediaHandler.sendMessage(msg);
                    } else if (isCancelled()) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
