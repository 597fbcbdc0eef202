// Stand-in for the legacy gcm.jar's com.google.android.gcm.GCMRegistrar: keeps the registration id and
// the on-server flag in the app's own preferences; sends nothing.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static final String REG_ID = "registration_id";

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm_registrar_stub", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(REG_ID, regId).commit();
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("on_server", flag).commit();
	}

	/**
	 * Clears the id at once, whereas gcm.jar waits for the service's reply.
	 */
	public static void unregister(Context context) {
		setRegistrationId(context, "");
	}
}
