/*
 * Turns reader broadcasts into analytics events. The intent's event_name extra picks one of three
 * event kinds, and its other extras fill the attributes; the two page events also take the
 * activity's current page label. Nothing is recorded while the activity has no analytics manager.
 * Each built event goes both to the activity's tracker and to the manager's event client.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

	class AnalyticsEventReceiver extends BroadcastReceiver {
		final SoldeBexReaderActivity activity;
		
		AnalyticsEventReceiver(SoldeBexReaderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("CHECK", "RECEIVED" + intent.getStringExtra("event_name"));
			// With no analytics manager the broadcast is dropped before any event is built.
			if(activity.analytics.getAnalyticsManager() != null) {
			// Event names other than the three handled here fall through every branch and are
			// ignored.
			if(intent.getStringExtra("event_name").equals("tocItemClick")){
		// Here pageNumber is read as an int extra, which becomes 0 when missing, and is turned
		// into text for the attribute.
		AnalyticsEvent event = activity.analytics.getAnalyticsManager()
				.getEventClient().createEvent("tocItemClick")
				.withAttribute("tocName", intent.getStringExtra("tocName"))
				.withAttribute("fileFormat", "pdf")
				.withAttribute("pageNumber", String.valueOf(intent.getIntExtra("pageNumber",0)));
			String displayPage = activity.getCurrentPageLabel();
			// An empty page label adds no displayPageNumber attribute, so the event keeps only the
			// raw page number.
			if (!displayPage.equals("")) {
				event.addAttribute("displayPageNumber", displayPage);
				Log.d("AWS", "displayPageNumber added");
			}

			// The same event is handed to the activity's tracker and then recorded through the
			// event client.
			activity.analytics.trackEvent(event);
			activity.analytics.getAnalyticsManager().getEventClient()
					.recordEvent(event);
			Log.d("CHECK", "tocItemClick "
					+ "pageNo:" + String.valueOf(intent.getIntExtra("pageNumber",0))
					+ "tocName:" + intent.getStringExtra("tocName")+" display:"+activity.getCurrentPageLabel());}
			else if(intent.getStringExtra("event_name").equals("internalLinkClick")){
				// Unlike the TOC event, pageNumber arrives here as a string extra and is passed
				// through unchanged.
				AnalyticsEvent event = activity.analytics.getAnalyticsManager()
						.getEventClient().createEvent("internalLinkClick")
						.withAttribute("pageNumber", intent.getStringExtra("pageNumber"))
						.withAttribute("screenName", "Reader");
				String displayPage = activity.getCurrentPageLabel();
					if (!displayPage.equals("")) {
						event.addAttribute("displayPageNumber", displayPage);
						Log.d("AWS", "displayPageNumber added");
					}
				activity.analytics.trackEvent(event);
				activity.analytics.getAnalyticsManager().getEventClient()
						.recordEvent(event);
				Log.d("AWS", "internalLinkClick   "
						+ "pageNo:" + intent.getStringExtra("pageNumber")+" dpage:"+displayPage);}
			else if(intent.getStringExtra("event_name").equals("externalLinkClick")){
				// External links carry only the URL and screen name, with no page attributes.
				AnalyticsEvent event = activity.analytics.getAnalyticsManager()
						.getEventClient().createEvent("externalLinkClick")
						.withAttribute("linkURL", intent.getStringExtra("linkURL"))
						.withAttribute("screenName", "Reader");
				activity.analytics.trackEvent(event);
				activity.analytics.getAnalyticsManager().getEventClient()
						.recordEvent(event);
				Log.d("AWS", "externalLinkClick   "
						+ "link" + intent.getStringExtra("linkURL"));}
		}
	}	
}
