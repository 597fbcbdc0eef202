package com.ralrero.amazonaws.mobile;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.ralrero.amazonaws.mobile.user.IdentityManager;

/**
 * The app's one holder of the analytics client and the user identity, made when the application
 * starts.
 */
public class AWSMobileClient {

    private static AWSMobileClient instance;

    private final IdentityManager identityManager;

    private final MobileAnalyticsManager mobileAnalyticsManager;

    private AWSMobileClient(Context context) {
        identityManager = new IdentityManager(context);
        mobileAnalyticsManager = new MobileAnalyticsManager();
    }

    /**
     * Synchronized, so two first calls still make one instance. Later calls ignore their context.
     */
    public static synchronized void initializeMobileClientIfNecessary(Context context) {
        if (instance == null) {
            // The application context is held, so the static instance keeps no activity alive.
            instance = new AWSMobileClient(context.getApplicationContext());
        }
    }

    /**
     * Null until initializeMobileClientIfNecessary has run.
     */
    public static AWSMobileClient defaultMobileClient() {
        return instance;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    public MobileAnalyticsManager getMobileAnalyticsManager() {
        return mobileAnalyticsManager;
    }

    /**
     * Called when a screen comes to the front. The analytics client in use records each event as it
     * comes and keeps no session, so there is nothing to resume.
     */
    public void handleOnResume() {
    }

    /**
     * Called when a screen leaves the front; nothing is queued, so there is nothing to pause or submit.
     */
    public void handleOnPause() {
    }
}
