package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * Analytics plug-in facade: init creates the plug-in that the plug-in list names for
 * "analytics", if it names one.
 */
public class MLAnalytics {
    private static MLAnalytics instance;
    private Object plugin;

    public static MLAnalytics getInstance() {
        if (instance == null) {
            instance = new MLAnalytics();
        }

        return instance;
    }

    public void init() {
        this.plugin = MLPluginFactory.getInstance().initPlugin("analytics");
    }
}
