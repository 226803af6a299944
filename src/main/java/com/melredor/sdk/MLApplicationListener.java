package com.melredor.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-level plug-in named in the manifest meta-data ML_APPLICATION_PROXY_NAME or
 * ML_Game_Application. Implementations need a public no-arg constructor.
 */
public interface MLApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    /**
     * Takes no context; a plug-in that needs one keeps the one given to onProxyAttachBaseContext.
     */
    void onProxyCreate();
}
