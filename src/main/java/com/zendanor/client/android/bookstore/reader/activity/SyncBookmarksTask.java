/*
 * Syncs a book's PDF bookmarks and notes with the bookstore in the background, then opens the
 * book. Before it starts, it shows the main activity's progress bar and an opening message, and
 * during sync it replaces that text with bookmark and note messages. Sync is skipped when offline
 * and any failure is only logged, so the book opens in every case after a one-second pause.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.reader.StringIds;

public class SyncBookmarksTask extends AsyncTask<String, String, Exception> {

	final SoldeBexMainActivity activity;
	private ProgressBar progressBar;

	public SyncBookmarksTask(SoldeBexMainActivity activity) {
		this.activity = activity;
		progressBar = new ProgressBar(activity, null, 0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressText.setVisibility(View.VISIBLE);
		activity.progressText.setText(activity.getResources().getString(
				StringIds.opening_book));
	}

	protected Exception doInBackground(String... arg0) {
		return syncInBackground(arg0);
	}

	protected Exception syncInBackground(String... arg0) {
		Log.d("PDFSync", "ReaderActivity : onstop()");
		try {
			// When offline, no sync call runs, but the pause and the book opening below still
			// happen.
			if (activity.isNetworkAvailable()) {
				publishProgress(activity
						.getResources()
						.getString(
								StringIds.Syncing_bookmark));
				// Each kind is synced through its online call and then its offline call, bookmarks
				// before notes, with a progress message before each kind.
				BookstoreSyncManager.getInstance(activity).syncOnlinePdfBookmarks(activity.book);
				BookstoreSyncManager.getInstance(activity).syncOfflinePdfBookmarks(activity.book);
				publishProgress(activity
						.getResources().getString(
								StringIds.Syncing_notes));
				BookstoreSyncManager.getInstance(activity).syncOnlinePdfNotes(activity.book);
				BookstoreSyncManager.getInstance(activity).syncOfflinePdfNotes(activity.book);
				
			}

		} catch (BookstoreException e) {
			e.printStackTrace();
		} catch (Exception | LinkageError e) {
			// So is a sync that fails in its own code or configuration: the book opens all the same.
			e.printStackTrace();
		}
		// A fixed one-second pause before returning; interrupts are logged and ignored.
		for (int i = 0; i != 2; i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The result is always null, so onSyncDone cannot tell success from failure.
		return null;
	}

	@Override
	protected void onPostExecute(Exception result) {
		onSyncDone(result);
	}

	protected void onSyncDone(Exception result) {
		// Runs on the UI thread and opens the book whether or not the sync succeeded.
		activity.openBook(activity.book, activity.bookFile);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		updateProgressText(values);
	}

	protected void updateProgressText(String... values) {
		// Only the first published string is shown.
		activity.progressText.setText(values[0]);
		 super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled(Exception result) {
		Log.i("", "Inside OnCancelled::" + result);
		super.onCancelled(result);
	}
}
