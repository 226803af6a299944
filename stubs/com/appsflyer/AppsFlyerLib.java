// Stand-in for the AppsFlyer Android SDK (com.appsflyer:af-android-sdk): AppsFlyerLib. In-app events are
// logged with android.util.Log and kept in memory (getLoggedEvents(), a test hook), not sent anywhere.
package com.appsflyer;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static final List<Pair<String, Map<String, Object>>> loggedEvents =
            Collections.synchronizedList(new ArrayList<Pair<String, Map<String, Object>>>());

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null ? null : new HashMap<>(eventValues);
        Log.i(TAG, "logEvent " + context.getPackageName() + ": " + eventName + " " + values);
        loggedEvents.add(new Pair<>(eventName, values));
    }

    /** Test hook: every event logged in this process, oldest first, as (name, values); clear it between tests. */
    public static List<Pair<String, Map<String, Object>>> getLoggedEvents() {
        return loggedEvents;
    }
}
