package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * Download plug-in facade: init creates the plug-in that the plug-in list names for "download", if
 * it names one.
 */
public class UMLDownload {
    private static UMLDownload instance;

    /**
     * Created on first call and then shared by every caller.
     */
    public static UMLDownload getInstance() {
        if (instance == null) {
            instance = new UMLDownload();
        }

        return instance;
    }

    public void init() {
        MLPluginFactory.getInstance().initPlugin("download");
    }
}
