/*
 * Stand-in for Amazon Mobile Analytics (not served by any registry here): an event with its
 * attributes and metrics. Nothing is sent anywhere.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {

	private final String eventType;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final Map<String, Double> metrics = new LinkedHashMap<String, Double>();

	public AnalyticsEvent(String eventType) {
		this.eventType = eventType;
	}

	public String getEventType() {
		return eventType;
	}

	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public AnalyticsEvent withAttribute(String name, String value) {
		addAttribute(name, value);
		return this;
	}

	public void addMetric(String name, Double value) {
		metrics.put(name, value);
	}

	public AnalyticsEvent withMetric(String name, Double value) {
		metrics.put(name, value);
		return this;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public String toString() {
		return eventType + attributes + metrics;
	}
}
