package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * Data-report plug-in facade: init creates the plug-in that the plug-in list names for
 * "datareport", if it names one.
 */
public class MLDataReport {
    private static MLDataReport instance;

    /**
     * Created on first call and then shared by every caller.
     */
    public static MLDataReport getInstance() {
        if (instance == null) {
            instance = new MLDataReport();
        }

        return instance;
    }

    public void init() {
        MLPluginFactory.getInstance().initPlugin("datareport");
    }
}
