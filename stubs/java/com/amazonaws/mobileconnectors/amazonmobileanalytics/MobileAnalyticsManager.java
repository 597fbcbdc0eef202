// Stand-in for AWS Mobile Analytics' MobileAnalyticsManager: hands out one local EventClient.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class MobileAnalyticsManager {

	private final EventClient eventClient = new EventClient();

	public EventClient getEventClient() {
		return eventClient;
	}
}
