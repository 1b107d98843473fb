/*
 * Starts a configuration download for a book named in a broadcast. The Book is read from the
 * "book.id" extra, the extra BookClickListener puts on its download broadcast. Its id is handed to
 * a ConfigDownloadTask built on the shared BookstoreSyncManager. A null intent, or one without
 * that extra, only produces log lines.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.tasks.ConfigDownloadTask;
import com.zendanor.client.android.bsa.data.model.Book;

class ImageShelfReceiver extends BroadcastReceiver {
	final BookstoreBaseActivity hostActivity;

	ImageShelfReceiver(BookstoreBaseActivity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("IMAGESHELF", "intent = " + intent);
		Log.d("IMAGESHELF", "context = " + context);
		Book item = null;
		Book item1 = null;
		Log.d("IMAGESHELF", "item = " + item);
		if (intent != null) {
			if (intent.hasExtra("book.id")) {
				// The extra must hold a Book; any other object fails the cast with
				// ClassCastException.
				item1 = (Book) intent.getExtras().get("book.id");
				Log.d("IMAGESHELF", "item1 = " + item1);
				item = item1;
			}
		}
		if (item != null) {
			Log.d("IMAGESHELF", "item2 item.getId() = " + item.getBookId());
			// A new task is built for each broadcast.
			ConfigDownloadTask downConfig = new ConfigDownloadTask(context,
					BookstoreSyncManager.getInstance(context),
					item.getBookId());
			downConfig.execute();
			Log.d("IMAGESHELF", "item3 after DownloadConfig = " + item.getBookId());
		}

	}

}
