/*
 * Screen that starts a sync as soon as it is created. It shows the sync_notification layout,
 * passes its store_home_sync view and itself to a SyncTask built on the shared
 * BookstoreSyncManager, and executes the task. Back only finishes the screen; nothing here cancels
 * the task.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.tasks.SyncTask;
import com.zendanor.nahb.android.ebookstore.R;

public final class SyncNotificationActivity extends Activity {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sync_notification);

		View sync = findViewById(R.id.store_home_sync);

		SyncTask task = new SyncTask(this,
				BookstoreSyncManager.getInstance(this), sync, this);

		// A new task is built and run on every onCreate, so recreating the activity starts another
		// sync.
		task.execute();
	}
}
