package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The remote config sources known to this process. Registering a source checks the copy of it that
 * an earlier fetch saved: a copy saved for another version of the source (the app was updated) is
 * dropped, with its fetch time, so the bundled config is used and a fetch is due at once.
 */
public final class ConfigRegistry {

    static final String PREFS_NAME = "remote_config_sources";
    private static final String KEY_VERSION = "version_";
    static final String KEY_LAST_FETCH = "last_fetch_";

    private static ConfigRegistry instance;

    private final Map<String, RemoteConfigManager.ConfigSource> sources = new HashMap<>();

    private ConfigRegistry() {
    }

    public static synchronized ConfigRegistry getInstance() {
        if (instance == null) {
            instance = new ConfigRegistry();
        }
        return instance;
    }

    public synchronized void register(RemoteConfigManager.ConfigSource source) {
        sources.put(source.getName(), source);
        SharedPreferences prefs = getPrefs();
        int savedVersion = prefs.getInt(KEY_VERSION + source.getName(), -1);
        if (savedVersion != source.getVersion()) {
            //noinspection ResultOfMethodCallIgnored
            getSavedConfigFile(source).delete();
            prefs.edit()
                    .putInt(KEY_VERSION + source.getName(), source.getVersion())
                    .remove(KEY_LAST_FETCH + source.getName())
                    .apply();
        }
    }

    synchronized boolean isRegistered(RemoteConfigManager.ConfigSource source) {
        return sources.get(source.getName()) == source;
    }

    static SharedPreferences getPrefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Where the last fetched config of the source is kept (files/remote_configs/NAME.json). */
    static File getSavedConfigFile(RemoteConfigManager.ConfigSource source) {
        File dir = new File(BaseApplication.getContext().getFilesDir(), "remote_configs");
        return new File(dir, source.getName() + ".json");
    }
}
