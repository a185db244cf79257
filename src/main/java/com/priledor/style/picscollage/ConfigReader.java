package com.priledor.style.picscollage;

import java.util.Map;

/**
 * Reads the app's config (the local config file merged with the remote one, as AssetConfig
 * holds it) by key path, with a default for missing values.
 */
public class ConfigReader {
    private static volatile boolean initialized;

    /** Loads the config once, on the "InitLocalConfig" start task. */
    public static void init() {
        if (!initialized) {
            initialized = true;
            AssetConfig.hasConfig("Application");
        }
    }

    public static boolean getBoolean(boolean defaultValue, String... keys) {
        return AssetConfig.getBoolean(defaultValue, keys);
    }

    public static int getInt(int defaultValue, String... keys) {
        return AssetConfig.getInt(defaultValue, keys);
    }

    public static String getString(String defaultValue, String... keys) {
        return AssetConfig.getString(defaultValue, keys);
    }

    public static String read(String defaultValue, String... keys) {
        return getString(defaultValue, keys);
    }

    public static int read(int defaultValue, String... keys) {
        return getInt(defaultValue, keys);
    }

    public static Map<String, ?> getMap(String... keys) {
        return AssetConfig.getMap(keys);
    }
}
