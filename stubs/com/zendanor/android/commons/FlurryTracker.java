/*
 * Stand-in for the Flurry analytics service (not served here), with the analytics stand-ins:
 * sessions, events, messages and the user are written to the device log only; nothing is sent to
 * a server.
 */
package com.zendanor.android.commons;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryTracker {

	private static final String TAG = "Flurry";

	private FlurryTracker() {
	}

	public static void startFlurry(Context context) {
		Log.d(TAG, "session start " + context.getClass().getSimpleName());
	}

	public static void endFlurry(Context context) {
		Log.d(TAG, "session end " + context.getClass().getSimpleName());
	}

	public static void recordEvent(String event, Map<String, String> params) {
		Log.d(TAG, "event " + event + " " + params);
	}

	public static void logMessage(String event, String message) {
		Log.d(TAG, event + ": " + message);
	}

	public static void setUser(String user) {
		Log.d(TAG, "user " + user);
	}
}
