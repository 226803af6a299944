package com.pellalix.android;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the game's current Activity for the pellalix modules and forwards that Activity's pause
 * and resume to the registered listeners. The game feeds it: setActivity(this) in its onCreate,
 * onPause() from its onPause and onResume() from its onResume.
 */
public class ActivityManager {

    private static Activity activity;
    /**
     * CopyOnWriteArrayList lets a listener register while onPause or onResume is looping. The
     * running loop keeps its snapshot and does not see the new one.
     */
    private static final List<DefaultActivityListener> listeners = new CopyOnWriteArrayList<>();

    public static void setActivity(Activity current) {
        // Kept in a static field; getActivity returns null until this is called.
        activity = current;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void registerListener(DefaultActivityListener listener) {
        // Nothing checks for duplicates, so a listener registered twice gets each call twice.
        listeners.add(listener);
    }

    public static void onPause() {
        for (DefaultActivityListener listener : listeners) {
            listener.onPause();
        }
    }

    public static void onResume() {
        for (DefaultActivityListener listener : listeners) {
            listener.onResume();
        }
    }
}
