/*
 * Stand-in for Amazon Mobile Analytics (not served here): the analytics session and its event
 * client. Records nothing remote.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class MobileAnalyticsManager {

	private final EventClient eventClient = new EventClient();
	private boolean paused;

	public EventClient getEventClient() {
		return eventClient;
	}

	public void pauseSession() {
		paused = true;
	}

	public void resumeSession() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}
}
