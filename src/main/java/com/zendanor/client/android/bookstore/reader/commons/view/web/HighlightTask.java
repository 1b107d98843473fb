/*
 * Runs the reader's highlight pass off the UI thread, with ReaderWebViewClient's static
 * highlightFinished flag false from onPreExecute until completion or cancellation. Afterwards it
 * jumps to any long-pressed selection via JavaScript, clears the long-press flag and makes the web
 * view visible.
 */
package com.zendanor.client.android.bookstore.reader.commons.view.web;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class HighlightTask extends AsyncTask<Void, Void, Void> {

	final ReaderWebViewClient outer;

	HighlightTask(ReaderWebViewClient outer) {
		this.outer = outer;
	}

	@Override
	protected void onPreExecute() {
		ReaderWebViewClient.highlightFinished = false;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!isCancelled()) {
			outer.applyHighlights(this);
		}
		return null;
	}
	
	@Override 
	protected void onCancelled() {
		// Cancellation also sets the flag, since onPostExecute is skipped for a cancelled task.
		ReaderWebViewClient.highlightFinished = true;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Void result) {
		finishHighlights(result);
	}

	protected void finishHighlights(Void result) {
		if (outer.webView.isLongPressed) {
			ReaderWebViewClient.executeJavascript("gotoHighlightLink('" + outer.webView.selectedText
					+ "')", outer.webView);

		}
		outer.webView.isLongPressed = false;
		ReaderWebViewClient.highlightFinished = true;
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				outer.webView.setVisibility(View.VISIBLE);
			}
		};
		// handleMessage ignores the what value.
		handler.sendEmptyMessage(1000);
	}

	

};
