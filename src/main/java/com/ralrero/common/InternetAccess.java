package com.ralrero.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class InternetAccess {

    private Context context;

    /**
     * The context may be null when no screen has registered yet; the application's context is used then.
     */
    public InternetAccess(Context context) {
        this.context = context != null ? context : RoumaanApplication.getCurrentContext();
    }

    /**
     * Returns false both when there is no active network and when one exists but is not yet
     * connected.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which the check below covers.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
