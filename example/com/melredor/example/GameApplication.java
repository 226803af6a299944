package com.melredor.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.melredor.sdk.MLApplicationListener;
import com.melredor.sdk.MLSDK;

/**
 * The host game's Application: it hands its attach, create and configuration calls to the SDK,
 * which passes them on to the listeners named in the manifest meta-data.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Forwarded after super, so the base context is attached before the SDK and the
        // manifest-named listeners see it.
        MLSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK receives the create call only after the framework's own onCreate has run.
        MLSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MLSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    /** The game's application listener, named by the meta-data ML_Game_Application. */
    public static class Listener implements MLApplicationListener {
        @Override
        public void onProxyAttachBaseContext(Context base) {
            // These listener methods only log; Start prints the lines logged during the
            // application's start, which shows the listener was reached.
            Log.i(GameActivity.TAG, "application listener: attachBaseContext");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration newConfig) {
            Log.i(GameActivity.TAG, "application listener: configurationChanged");
        }

        @Override
        public void onProxyCreate() {
            Log.i(GameActivity.TAG, "application listener: create");
        }
    }
}
