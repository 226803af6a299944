package com.melredor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK settings: the developer params (asset ml_developer_config.properties), the
 * application meta-data of the manifest, and the plug-in list (asset ml_plugin_config.properties,
 * one "type=class name" line per plug-in, types user, pay, push, share, analytics, download and
 * datareport).
 */
public class MLPluginFactory {
    private static final String DEVELOPER_CONFIG = "ml_developer_config.properties";
    private static final String PLUGIN_CONFIG = "ml_plugin_config.properties";
    private static MLPluginFactory instance;
    /**
     * Empty until loadPluginInfo runs, so initPlugin returns null for every type before that.
     */
    private Map<String, String> supportedPlugins = new HashMap<String, String>();

    public static MLPluginFactory getInstance() {
        if (instance == null) {
            instance = new MLPluginFactory();
        }

        return instance;
    }

    /**
     * A missing or unreadable asset gives an empty map, so every key is then absent.
     */
    private static Map<String, String> loadAssetProperties(Context context, String fileName) {
        Map<String, String> configs = new HashMap<String, String>();
        try {
            InputStream in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            try {
                properties.load(in);
            } finally {
                // Closed in finally so the asset stream is freed even when parsing throws.
                in.close();
            }
            for (String key : properties.stringPropertyNames()) {
                // Values are trimmed, so trailing spaces after a class name or number are dropped.
                // A key given twice keeps its last value.
                configs.put(key, properties.getProperty(key).trim());
            }
        } catch (Exception e) {
            Log.e(MLSDK.TAG, "can not read asset " + fileName + ": " + e.getMessage());
        }
        return configs;
    }

    public MLSDKParams getSDKParams(Context context) {
        return new MLSDKParams(loadAssetProperties(context, DEVELOPER_CONFIG));
    }

    /**
     * Never null: an application without meta-data gives an empty bundle.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none.
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public void loadPluginInfo(Activity context) {
        // Replaces the whole list, so a second call drops plug-ins missing from the new file.
        this.supportedPlugins = loadAssetProperties(context, PLUGIN_CONFIG);
    }

    /**
     * Creates the plug-in that the list names for the type through its public no-arg
     * constructor. Returns null when the list names none or the class can not be created.
     */
    public Object initPlugin(String type) {
        String className = this.supportedPlugins.get(type);
        if (className == null || className.length() == 0) {
            Log.d(MLSDK.TAG, "no " + type + " plug-in configured");
            return null;
        }

        try {
            // Needs a public no-arg constructor, and the class must be present in the APK under
            // that exact name.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(MLSDK.TAG, "can not create " + type + " plug-in " + className);
            e.printStackTrace();
            return null;
        }
    }
}
