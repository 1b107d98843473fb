/*
 * Records download failures reported by broadcast on the host activity's store, then refreshes the
 * store. Three DownloadUrl values, "downloadnu", "connection" and "fileNotFoundException", set the
 * book id from ItemId and store the value itself as the error type. Any other value, or no value,
 * leads only to the refresh. Nothing runs while the host has no bookStore.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadStatusReceiver extends BroadcastReceiver {

	final BookstoreBaseActivity hostActivity;

	DownloadStatusReceiver(BookstoreBaseActivity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if ((hostActivity.bookStore) != null) {
			if (intent.getStringExtra("DownloadUrl") != null) {
				// The three branches do the same work; a value not listed is never stored as an
				// error type.
				if (intent.getStringExtra("DownloadUrl").equals("downloadnu")) {
					hostActivity.bookStore.setBookId(intent
							.getStringExtra("ItemId"));
					hostActivity.bookStore.setErrorType(intent
							.getStringExtra("DownloadUrl"));
				} else if (intent.getStringExtra("DownloadUrl").equals(
						"connection")) {
					hostActivity.bookStore.setBookId(intent
							.getStringExtra("ItemId"));
					hostActivity.bookStore.setErrorType(intent
							.getStringExtra("DownloadUrl"));
				} else if (intent.getStringExtra("DownloadUrl").equals(
						"fileNotFoundException")) {
					hostActivity.bookStore.setBookId(intent
							.getStringExtra("ItemId"));
					hostActivity.bookStore.setErrorType(intent
							.getStringExtra("DownloadUrl"));
				}

			}
			// The refresh runs on every broadcast, so the store redraws with any error state just
			// set.
			hostActivity.bookStore.refresh();
		}

	}

}
