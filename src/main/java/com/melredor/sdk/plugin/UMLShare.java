package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * Share plug-in facade: init creates the plug-in that the plug-in list names for "share", if
 * it names one.
 */
public class UMLShare {
    private static UMLShare instance;

    /**
     * Created on first call and then shared by every caller.
     */
    public static UMLShare getInstance() {
        if (instance == null) {
            instance = new UMLShare();
        }

        return instance;
    }

    public void init() {
        MLPluginFactory.getInstance().initPlugin("share");
    }
}
