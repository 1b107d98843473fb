/*
 * Turns any broadcast it receives into the host activity's connection-not-available alert,
 * ignoring the intent's contents; StoreHome's override of showAlert presents it as a
 * non-cancelable dialog with a single OK button.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendanor.nahb.android.ebookstore.R;

class NetworkUnavailableReceiver extends BroadcastReceiver {

	final BookstoreBaseActivity hostActivity;

	NetworkUnavailableReceiver(BookstoreBaseActivity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		hostActivity
				.showAlert(
						hostActivity.getResources().getString(
								R.string.connection_not_available),
						hostActivity.getResources().getString(R.string.network));
	}
}
