package com.pellalix.channel;

import android.app.Activity;

import com.melredor.sdk.MLPluginFactory;
import com.melredor.sdk.MLSDKParams;
import com.pellalix.android.ActivityManager;

/**
 * Channel config of the pellalix modules, read from the SDK params of the game's current Activity.
 */
public class ConfigHelper {

    /**
     * Returns the value of key, or "" when the key is absent or no Activity is known yet. Never
     * null.
     */
    public static String getConfig(String key) {
        Activity activity = ActivityManager.getActivity();
        if (activity == null) {
            return "";
        }
        MLSDKParams params = MLPluginFactory.getInstance().getSDKParams(activity);
        String value = params != null && params.contains(key) ? params.getString(key) : null;
        return value == null ? "" : value;
    }
}
