/*
 * Stand-in for Amazon Mobile Analytics (not served here): creates events and records them in the
 * device log only; nothing is sent to a server.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class EventClient {

	public AnalyticsEvent createEvent(String eventType) {
		return new AnalyticsEvent(eventType);
	}

	public void recordEvent(AnalyticsEvent event) {
		Log.d("AWS", "event " + event);
	}
}
