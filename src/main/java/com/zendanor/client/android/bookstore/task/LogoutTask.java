package com.zendanor.client.android.bookstore.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.activity.BookstoreBaseActivity;
import com.zendanor.nahb.android.ebookstore.R;

/**
 * Logs out of the account in the background (the device is deregistered and the local account
 * state cleared), then refreshes the screens or shows the error.
 */
public class LogoutTask extends AsyncTask<Void, Void, BookstoreException> {

	private final Context context;
	private final BookstoreRepository store;
	final BookstoreBaseActivity accountActivity;
	private ProgressDialog progressDialog;

	public LogoutTask(Context context, BookstoreRepository store, BookstoreBaseActivity account) {
		this.context = context;
		this.store = store;
		this.accountActivity = account;
	}

	@Override
	protected void onPreExecute() {
		// Shown on the UI thread before the background work starts, and dismissed in onPostExecute
		// whatever the outcome.
		progressDialog = ProgressDialog.show(context, null, context.getString(R.string.btn_signout));
	}

	@Override
	protected BookstoreException doInBackground(Void... params) {
		try {
			store.logout();
			return null;
		} catch (BookstoreException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(BookstoreException result) {
		progressDialog.dismiss();
		// The refresh goes out on success and failure alike.
		context.sendBroadcast(new Intent("com.zendanor.nahb.android.bookstore.refresh.ui"));
		if (result != null) {
			// As LoginTask's retry: OK reopens the account dialog, where sign out can be tried again.
			new AlertDialog.Builder(context).setTitle(R.string.error_alertbox_heading)
					.setMessage(result.getMessage()).setCancelable(false)
					.setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							accountActivity.showDialog(1);
						}
					}).show();
		}
	}
}
