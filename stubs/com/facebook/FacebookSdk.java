// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core): FacebookSdk. No Facebook
// is here; initializing only logs the app it is given.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
