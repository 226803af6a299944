package com.pellalix.android;

/**
 * Listener for the game Activity's pause and resume, as forwarded by ActivityManager. Both do
 * nothing here, so a listener overrides only the ones it needs.
 */
public class DefaultActivityListener {

    /**
     * Runs on whichever thread calls ActivityManager.onPause.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
