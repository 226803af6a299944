// Stand-in for Firebase In-App Messaging (firebase-inappmessaging-display): FirebaseInAppMessaging.
// No campaigns are served here; it logs the two settings it is given.
package com.google.firebase.inappmessaging;

import android.util.Log;

import com.google.firebase.FirebaseApp;

public class FirebaseInAppMessaging {
    private static final String TAG = "FIAM.Headless";

    private static FirebaseInAppMessaging instance;

    private FirebaseInAppMessaging() {
    }

    public static synchronized FirebaseInAppMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseInAppMessaging();
        }
        return instance;
    }

    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        Log.d(TAG, "automatic data collection enabled: " + enabled);
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        Log.d(TAG, "messages suppressed: " + (suppressed != null && suppressed));
    }
}
