package com.ralrero.amazonaws.mobile.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives the app user an identity id: one made on this device the first time it is asked for and
 * kept in the app's private storage afterwards.
 */
public class IdentityManager {

    public interface IdentityHandler {
        void handleIdentityID(String identityId);

        void handleError(Exception exception);
    }

    private static final String PREFERENCES = "identity";

    private final Context context;

    public IdentityManager(Context context) {
        this.context = context;
    }

    public void getUserID(IdentityHandler handler) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String identityId = preferences.getString("IdentityId", null);
        if (identityId == null) {
            identityId = UUID.randomUUID().toString();
            // commit writes synchronously and reports success. The id is handed out only once it
            // is stored, so every caller gets the same id. After a failed save, the next call
            // makes a new one.
            if (!preferences.edit().putString("IdentityId", identityId).commit()) {
                handler.handleError(new IOException("The identity id could not be saved"));
                return;
            }
        }
        // The handler is called on the caller's thread, before getUserID returns.
        handler.handleIdentityID(identityId);
    }
}
