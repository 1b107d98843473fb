/*
 * Handles browser-chrome callbacks for a CustomEpub3WebView. Console messages pass to the default
 * handling, and geolocation requests are answered through an OK/Cancel dialog. Requests to show a
 * custom view are only logged, and requests to hide one do nothing. It also listens for
 * MediaPlayer completion and then reports the custom view hidden through the stored callback.
 */
package com.zendanor.client.android.epub3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class Epub3ChromeClient extends WebChromeClient implements
		MediaPlayer.OnCompletionListener {

	final CustomEpub3WebView webView;

	/**
	 * Read by onCompletion, which reports the custom view hidden through it.
	 */
	WebChromeClient.CustomViewCallback customViewCallback;

	Epub3ChromeClient(CustomEpub3WebView view) {

		super();
		webView = view;

	}

	@Override
	public boolean onConsoleMessage(
			ConsoleMessage consoleMessage) {

		return super.onConsoleMessage(consoleMessage);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		customViewCallback.onCustomViewHidden();

	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		// The dialog uses the hosting web view's context, and each way of closing it answers the
		// request once. OK grants access, while the Cancel button or cancelling the dialog denies
		// it. The last argument is false, so WebView is told not to remember the choice.
		new AlertDialog.Builder(webView.getContext())
				.setMessage(origin + " would like to use your location.")
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callback.invoke(origin, true, false);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								callback.invoke(origin, false, false);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}

	@Override
	public void onHideCustomView() {

	}

	@Override
	public void onShowCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {

		Log.i("EPUB3 WebView", "onShowCustomView " + view);

	}

}
