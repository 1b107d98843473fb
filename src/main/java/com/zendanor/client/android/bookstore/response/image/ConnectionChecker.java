package com.zendanor.client.android.bookstore.response.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/** What the device offers the reader: platform features by API level, and the network state. */
public final class ConnectionChecker {

	private static Context context;

	private ConnectionChecker() {
	}

	/** Keeps the application context that isConnected asks; the reader sets it when it starts. */
	public static void init(Context appContext) {
		// Keeps the application context rather than an activity, so this static field holds no
		// activity alive.
		context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
	}

	public static boolean supportsImmersiveMode() {
		// Immersive full screen exists from API 19.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING exists from API 19. */
	public static boolean supportsTextAutosizing() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean supportsEvaluateJavascript() {
		// WebView.evaluateJavascript exists from API 19.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** True when a network is connected or connecting. */
	public static boolean isConnected() {
		// init must have run first; context is null until then.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnectedOrConnecting();
	}
}
