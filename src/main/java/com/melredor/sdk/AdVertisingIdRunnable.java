package com.melredor.sdk;

import android.app.Activity;
import android.util.Log;

import com.pribezo.screen.AdvertisingIdProvider;

/**
 * Fetches the Google advertising id off the main thread, then starts InitTask. The cache flag
 * isSupport_AdVertisingID records whether an id was found, so later inits skip the fetch.
 */
final class AdVertisingIdRunnable implements Runnable {
    final MLSDK sdk;
    final Activity activity;

    AdVertisingIdRunnable(MLSDK sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public final void run() {
        String adVertisingId = null;
        // Any exception from the provider leaves the id null. It is only logged, so init still
        // goes on.
        try {
            AdvertisingIdProvider.AdvertisingInfo info = AdvertisingIdProvider.getAdvertisingInfo(this.activity);
            if (info != null) {
                adVertisingId = info.getAdvertisingId();
            }
        } catch (Exception e) {
            Log.e(MLSDK.TAG, "AdVertisingID fail:" + e.getMessage());
        }

        // An empty id counts as not found: the flag becomes "false" and no id is saved.
        boolean found = adVertisingId != null && adVertisingId.length() > 0;
        // commit() writes synchronously, so the flag is stored before InitTask starts.
        this.sdk.cachePrefs.edit().putString("isSupport_AdVertisingID", found ? "true" : "false").commit();
        if (found) {
            MLSDK.saveAdVertisingId(this.sdk, adVertisingId);
        }

        // InitTask starts whether or not an id was found, so init never waits on a working
        // advertising id.
        try {
            (new InitTask(this.sdk)).executeOnExecutor(MLSDK.executor, new Void[0]);
        } catch (Exception e) {
            Log.e(MLSDK.TAG, "init fail:" + e.getMessage());
        }
    }
}
