// Stand-in for the Facebook Android SDK (facebook-core): appevents.AppEventsLogger. App activation is
// only logged with android.util.Log; nothing is sent.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
