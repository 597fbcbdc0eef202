// Stand-in for the Flurry analytics SDK's com.flurry.android.FlurryAgent: sends nothing, only logs locally
// when logging is enabled.
package com.flurry.android;

import java.util.Map;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static boolean logEnabled;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		if (logEnabled) {
			Log.d("FlurryAgent", eventId + " " + parameters);
		}
	}
}
