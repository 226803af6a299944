// Stand-in for Firebase In-App Messaging (firebase-inappmessaging-display): FirebaseInAppMessaging.
// No campaigns are served here; it keeps and logs the two settings it is given.
package com.google.firebase.inappmessaging;

import android.util.Log;

import com.google.firebase.FirebaseApp;

public class FirebaseInAppMessaging {
    private static final String TAG = "FIAM.Headless";

    private static FirebaseInAppMessaging instance;

    private boolean automaticDataCollectionEnabled;
    private boolean messagesSuppressed;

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
        automaticDataCollectionEnabled = enabled;
        Log.d(TAG, "automatic data collection enabled: " + enabled);
    }

    public boolean isAutomaticDataCollectionEnabled() {
        return automaticDataCollectionEnabled;
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        messagesSuppressed = suppressed != null && suppressed;
        Log.d(TAG, "messages suppressed: " + messagesSuppressed);
    }

    public boolean areMessagesSuppressed() {
        return messagesSuppressed;
    }
}
