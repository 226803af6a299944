package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * Push plug-in facade: init creates the plug-in that the plug-in list names for "push", if
 * it names one.
 */
public class UMLPush {
    private static UMLPush instance;

    /**
     * Created on first call and then shared by every caller.
     */
    public static UMLPush getInstance() {
        if (instance == null) {
            instance = new UMLPush();
        }

        return instance;
    }

    public void init() {
        MLPluginFactory.getInstance().initPlugin("push");
    }
}
