package com.zendanor.android.commons;

import android.content.Context;
import android.content.res.Configuration;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

/**
 * The app's analytics session: it fills events with the attributes every screen shares (user,
 * site, network address, the last gesture) and hands them to the analytics manager.
 */
public class AnalyticsTracker {

	/**
	 * One tracker per process, created by the first getInstance call that passes a context.
	 */
	private static AnalyticsTracker instance;

	private final Context context;
	private final MobileAnalyticsManager analyticsManager = new MobileAnalyticsManager();
	private String userId;
	/** "ip" until the address is known: ConeectionReciever fetches it then. */
	private String ipAddress = "ip";
	private boolean institutional;
	private String gestureType;
	private String touchX;
	private String touchY;

	private AnalyticsTracker(Context context) {
		// The application context lives as long as the tracker, so no screen is held; the given
		// context is kept only when it has none.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The one tracker; null until a caller with a context has asked for it. */
	public static synchronized AnalyticsTracker getInstance(Context context) {
		// A null context before the tracker exists returns null; once it exists, any context, null
		// included, gets the same tracker.
		if (instance == null && context != null) {
			instance = new AnalyticsTracker(context);
		}
		return instance;
	}

	public MobileAnalyticsManager getAnalyticsManager() {
		return analyticsManager;
	}

	public void addCommonAttributes(AnalyticsEvent event) {
		// String.valueOf writes "null" while no user is set, so every event carries the attribute.
		event.addAttribute("userId", String.valueOf(userId));
		event.addAttribute("siteId", getSiteId());
		event.addAttribute("ipAddress", String.valueOf(ipAddress));
		event.addAttribute("institutional", String.valueOf(institutional));
	}

	public void addScreenAttributes(AnalyticsEvent event, Context screen) {
		// Uses the context it is given; trackEvent passes the application context.
		boolean landscape = screen.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		event.addAttribute("orientation", landscape ? "landscape" : "portrait");
	}

	/** Adds the last gesture seen (or the given value when there was none) and forgets it. */
	public void addGestureAttributes(AnalyticsEvent event, String defaultGesture) {
		// The gesture is cleared below, so it is reported with one event only; touchX and touchY
		// read "null" when none was recorded.
		event.addAttribute("gestureType", gestureType != null ? gestureType : defaultGesture);
		event.addAttribute("touchX", String.valueOf(touchX));
		event.addAttribute("touchY", String.valueOf(touchY));
		gestureType = null;
		touchX = null;
		touchY = null;
	}

	/** Readies an event to be recorded: the shared attributes and the screen's. */
	public void trackEvent(AnalyticsEvent event) {
		addCommonAttributes(event);
		// Orientation is read from the application context's configuration, not from a screen's.
		addScreenAttributes(event, context);
	}

	public void addBookId(AnalyticsEvent event, String bookId) {
		event.addAttribute("bookId", bookId);
	}

	public void addFormatAttribute(AnalyticsEvent event, int format) {
		event.addAttribute("format", String.valueOf(format));
	}

	public void pauseTracking() {
		analyticsManager.pauseSession();
	}

	public void resumeTracking() {
		analyticsManager.resumeSession();
	}

	public void setNullGestureType(String gestureType) {
		this.gestureType = gestureType;
	}

	public void setNullTouchX(String touchX) {
		this.touchX = touchX;
	}

	public void setNullTouchY(String touchY) {
		this.touchY = touchY;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	/** The app's analytics site: its package name. */
	public String getSiteId() {
		// The same value for every event in one install.
		return context.getPackageName();
	}

	public void setInstitutional(boolean institutional) {
		this.institutional = institutional;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
