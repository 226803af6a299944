// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core): FacebookSdk.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final int CALLBACK_OFFSET = 0xface;

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext != null) {
            return;
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /** The first request code the SDK's activity results use (the login's is this one). */
    public static int getCallbackRequestCodeOffset() {
        return CALLBACK_OFFSET;
    }
}
