/*
 * Starts a given activity class from another activity with a plain explicit intent, with no extras
 * or flags.
 */
package com.ralrero.managers;

import android.app.Activity;
import android.content.Intent;

public class ActivityManager 
{
	public static void startActivity(Activity activity, Class<?> cls)
	{
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}
}
