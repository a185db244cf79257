package com.priledor.style.picscollage;

import java.util.Map;

/**
 * The config that the customize and live-wallpaper processes read (themes, 3D and live wallpapers,
 * theme-list ads, banners): the app's config tree of AssetConfig, looked up by key path. init()
 * makes sure the process has read it once (the "CustomizeConfig" start task).
 */
public final class RemoteConfig {

    private static boolean initialized;

    private RemoteConfig() {
    }

    /** Reads the app's config file if this process holds none yet; later calls do nothing. */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        BaseApplication app = BaseApplication.getInstance();
        if (app != null && AssetConfig.getMap().isEmpty()) {
            AssetConfig.load(app, app.getConfigFileName());
        }
    }

    public static boolean getBoolean(boolean def, String... path) {
        return AssetConfig.getBoolean(def, path);
    }

    public static int getInt(int def, String... path) {
        return AssetConfig.getInt(def, path);
    }

    /** The value at the path, or "" when it is absent. */
    public static String getString(String... path) {
        return AssetConfig.getString("", path);
    }

    public static String getConfigString(String def, String... path) {
        return AssetConfig.getString(def, path);
    }

    /** The map at the path (empty when absent). */
    public static Map<String, ?> getConfig(String... path) {
        return AssetConfig.getMap(path);
    }

    /** The map at the path with its values as the config holds them (empty when absent). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map<String, String> getMap(String... path) {
        return (Map) AssetConfig.getMap(path);
    }
}
