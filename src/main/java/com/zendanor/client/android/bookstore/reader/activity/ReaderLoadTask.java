/*
 * Background task that prepares the reader's PDF view. It applies OCG layers and link and
 * highlight handling to the activity's static view control, waits about a second, and then passes
 * a null result to onReaderLoaded, which subclasses can override.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.os.AsyncTask;
import android.util.Log;

public class ReaderLoadTask extends AsyncTask<String, String, Exception> {

	final SoldeBexReaderActivity activity;

	public ReaderLoadTask(SoldeBexReaderActivity activity) {
		super();
		this.activity = activity;
	}

	protected Exception initReader(String... values) {

		activity.setOcgLayers(SoldeBexReaderActivity.mPdfViewCtrl);
		activity.setLinkAndHighlight(SoldeBexReaderActivity.mPdfViewCtrl);
		
		// Two half-second sleeps add a fixed one-second delay after setup; an interrupt is only
		// logged and the loop goes on.
		for (int i = 0; i != 2; i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Exception result) {
		onReaderLoaded(result);
	}

	/**
	 * Empty by default; it runs on the UI thread once the background work ends.
	 */
	protected void onReaderLoaded(Exception result) {
	}

	@Override
	protected void onProgressUpdate(String... values) {
		updateProgress(values);
	}

	protected void updateProgress(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled(Exception result) {
		Log.i("", "Inside OnCancelled::" + result);
		super.onCancelled(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Exception doInBackground(String... arg0) {
		return initReader(arg0);
	}
}
