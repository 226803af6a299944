package com.melredor.sdk;

import java.util.Map;

/**
 * The developer's key/value settings (asset ml_developer_config.properties), read through
 * MLPluginFactory.getSDKParams. Callers test contains() first for optional keys.
 */
public class MLSDKParams {
    private final Map<String, String> configs;

    public MLSDKParams(Map<String, String> configs) {
        // Kept as given, not copied, so later changes to the map show through here.
        this.configs = configs;
    }

    public boolean contains(String key) {
        return this.configs.containsKey(key);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return this.configs.get(key);
    }

    /**
     * An absent key gives 0; a value that is not a decimal number throws NumberFormatException.
     */
    public int getInt(String key) {
        String value = getString(key);
        // Asset values are trimmed when loaded, so "60 " in the file reads as 60.
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Only "true", ignoring case, gives true.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
