package com.pellalix.channel;

import android.app.Activity;

import com.melredor.sdk.MLPluginFactory;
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
        // Until the game calls ActivityManager.setActivity, every key reads as empty.
        if (activity == null) {
            return "";
        }
        String value = MLPluginFactory.getInstance().getSDKParams(activity).getString(key);
        // Mapping null to "" lets callers compare the value without a null check.
        return value == null ? "" : value;
    }
}
