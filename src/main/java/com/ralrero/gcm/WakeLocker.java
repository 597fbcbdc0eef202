package com.ralrero.gcm;

import android.content.Context;
import android.os.PowerManager;

/*
 * 
 * This class is used to wake up the device and keep the screen on
 */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;
	
	/*
	 * @param context A screen will be turned on, when new message arrives, whose context has to be passed
	 */
	public static void acquire(Context context) {
		// Releases any held lock first, so only one lock is held at a time and repeated acquires
		// do not leak.
		if (wakeLock != null)
			wakeLock.release();
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on. ON_AFTER_RELEASE keeps it on briefly after
		// release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null)
			wakeLock.release();
		// Setting the field to null makes a repeated release call do nothing.
		wakeLock = null;
	}
}
