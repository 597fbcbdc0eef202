package com.ralrero.gcm;

import android.content.Context;
import android.content.Intent;

/** 
 * This class is used for having common fields and methods used across the app. 
 *
 */
public final class CommonUtilities {

	/**
	 * Action string of the broadcast sent by displayMessage; a receiver must register for this
	 * exact value to get the message.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.ralrero.DISPLAY_MESSAGE";

	public static final String EXTRA_LINKTYPE = "link_type";
	public static final String EXTRA_LINKNAME = "link";
	public static final String EXTRA_FILTERHEADER = "filter_header";
	public static final String EXTRA_FILTERVALUE = "filter_value";
	/**
	 * Key under which displayMessage puts the text, so receivers must read the extra with this
	 * same key.
	 */
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_CONTENT_TITLE = "EXTRA_MESSAGE_ContentText";
	public static final String EXTRA_PROMOTION_ID = "Promotion_id";
	public static final String EXTRA_BIG_PICTURE = "BigPicture";
	public static final String EXTRA_CONTENT_TEXT = "ContentText";
	public static final String EXTRA_BIG_CONTENT_TITLE = "BigContentTitle";
	public static final String EXTRA_SUMMARY_TEXT = "SummaryText";
	public static final String EXTRA_COUNTRY = "Country";
		
	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "Roumaan GCM";

	/**
	 * Notifies UI to display a message.
	 * <p>
	 * This method is defined in the common helper because it's used both by
	 * the UI and the background service.
	 * 
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// The broadcast is implicit, carrying only the action and no target component, so every
		// receiver registered for this action gets it.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	
	// URL for registering Google Cloud Messaging Id with the server
	private static String SERVER_URL = "http://10.0.2.2/gcm_server_php/register.php";				
	// Google Cloud Messaging Sender Id ID
	private static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Stays null until setREG_ID is called, so callers of getREG_ID must handle null.
	 */
	private static String REG_ID;

	/**
	 * Get the URL for registering Google Cloud Messaging Id with the server
	 * 
	 * @return
	 */
	public static  String getSERVER_URL() {
		return SERVER_URL;
	}

	/**
	 * Set the URL for registering Google Cloud Messaging Id with the server
	 * 
	 * @param sERVER_URL URL for registering Google Cloud Messaging Id with the server
	 */
	public static void setSERVER_URL(String sERVER_URL) {
		SERVER_URL = sERVER_URL;
	}

	/**
	 * Get the Google Cloud Messaging Sender Id ID
	 * @return sENDER_ID the Google Cloud Messaging Sender Id ID
	 */
	public static String getSENDER_ID() {
		return SENDER_ID;
	}

	/**
	 * Set the Google Cloud Messaging Sender Id ID
	 * @param sENDER_ID the Google Cloud Messaging Sender Id ID
	 */
	public static void setSENDER_ID(String sENDER_ID) {
		SENDER_ID = sENDER_ID;
	}

	public static String getREG_ID() {
		return REG_ID;
	}

	/**
	 * Called with an empty string when background registration gets no id, so an empty value here
	 * means registration failed.
	 */
	public static void setREG_ID(String gcmRegId) {
		REG_ID = gcmRegId;
	}
	
};
