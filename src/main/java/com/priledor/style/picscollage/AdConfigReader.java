package com.priledor.style.picscollage;

/**
 * Values of the ad library's config (network app ids, bid expiry times...) by path, for example
 * {"adAdapter", "adcaffebanner", "appid"}; the config is part of the app's remote config. A missing
 * value gives the default.
 */
public class AdConfigReader {

    public static String read(String def, String[] path) {
        return AssetConfig.getString(def, path);
    }

    public static int read(int def, String[] path) {
        return AssetConfig.getInt(def, path);
    }

    public static String getString(String def, String[] path) {
        return AssetConfig.getString(def, path);
    }

    public static int getInt(int def, String... path) {
        return AssetConfig.getInt(def, path);
    }
}
