package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * Analytics plug-in facade: init creates the plug-in that the plug-in list names for
 * "analytics", if it names one.
 */
public class MLAnalytics {
    private static MLAnalytics instance;

    /**
     * Created on first call and then shared by every caller.
     */
    public static MLAnalytics getInstance() {
        if (instance == null) {
            instance = new MLAnalytics();
        }

        return instance;
    }

    public void init() {
        MLPluginFactory.getInstance().initPlugin("analytics");
    }
}
