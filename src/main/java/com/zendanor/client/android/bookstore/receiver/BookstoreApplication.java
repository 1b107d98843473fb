/*
 * For the life of the process, registers a DownloadReceiver for the book and image download
 * actions and a ConeectionReciever for connectivity changes, both in onCreate.
 */
package com.zendanor.client.android.bookstore.receiver;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

/**
 * The app's process: registers the download and connectivity receivers once, at run time, as the
 * app's own broadcasts (sent without a package) and the connectivity change reach no receiver
 * declared in the manifest on Android 8 and 7 onwards.
 */
public class BookstoreApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter downloads = new IntentFilter("com.zendanor.nahb.android.bookstore.downloadbook");
		downloads.addAction("com.zendanor.nahb.android.bookstore.downloadimage");
		// The receiver export flag exists from Android 13 (TIRAMISU) on. RECEIVER_NOT_EXPORTED
		// keeps the download actions to the app's own broadcasts, and older releases take the call
		// without a flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(new DownloadReceiver(), downloads, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(new DownloadReceiver(), downloads);
		}
		// The connectivity receiver is registered without a flag, because its action is a system
		// broadcast.
		registerReceiver(new ConeectionReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
