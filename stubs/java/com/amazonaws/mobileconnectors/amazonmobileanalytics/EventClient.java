// Stand-in for AWS Mobile Analytics' EventClient: recorded events are only logged locally, never sent.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

public class EventClient {

	EventClient() {
	}

	public AnalyticsEvent createEvent(String eventType) {
		return new AnalyticsEvent(eventType);
	}

	public void recordEvent(AnalyticsEvent event) {
		Log.d("MobileAnalytics", event.toString());
	}
}
