// Stand-in for Firebase Analytics (firebase-analytics): FirebaseAnalytics. Events are logged with
// android.util.Log and kept in memory (getLoggedEvents(), a test hook), not sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";

    private static FirebaseAnalytics instance;
    private static final List<Pair<String, Bundle>> loggedEvents = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? null : new Bundle(params);
        Log.i(TAG, "Logging event: " + packageName + " name=" + name + ", params=" + copy);
        loggedEvents.add(new Pair<>(name, copy));
    }

    /** Test hook: every event logged in this process, oldest first, as (name, params); clear it between tests. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return loggedEvents;
    }

    public static class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";

        private Event() {
        }
    }

    public static class Param {
        public static final String METHOD = "method";

        private Param() {
        }
    }
}
