/*
 * Keeps the merge of two remotely fetched emoji configs, a common one and a variant one, in a
 * static cache. init creates the singleton once and fetches on every call. A fetch registers each
 * source, loads and preprocesses its bundled asset config, starts a remote fetch with this object
 * as listener, then merges right away. Each change reported by a source rebuilds the cache with
 * variant values over common ones.
 */
package com.priledor.style.picscollage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EmojiConfig implements RemoteConfigManager.Listener {
    private static final String TAG = EmojiConfig.class.getSimpleName();

    /**
     * Read once at class load; both sources report the app's version code as their config version.
     */
    private static final int configVersion = BaseApplication.getVersionInfo().versionCode;
    private static EmojiConfig instance;

    private static RemoteConfigManager.ConfigSource commonSource = new EmojiConfigSource() {
        @Override
        public String getName() {
            return "launcher-emoji-common";
        }
    };

    private static RemoteConfigManager.ConfigSource variantSource = new EmojiConfigSource() {
        @Override
        public String getName() {
            return "launcher-emoji-variant";
        }
    };

    private static Map<String, ?> configCache;

    private EmojiConfig() {
    }

    /**
     * Null until init() has run mergeConfigs once.
     */
    static Map<String, ?> getConfigCache() {
        return configCache;
    }

    /**
     * keys form a path into the nested config; defaultValue is returned when that path is absent.
     */
    public static String getConfigString(String defaultValue, String... keys) {
        return PreferenceUtils.optString(getConfigCache(), defaultValue, keys);
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new EmojiConfig();
        }
        instance.fetchConfigs();
    }

    private void fetchConfigs() {
        TraceCompat.beginSection("EmojiConfig Init");
        try {
            ConfigRegistry.getInstance().register(commonSource);
            Map<String, ?> commonCachedConfig = loadLocalConfig("emoji-common.la");
            ConfigPreprocessor.process(commonCachedConfig);

            ConfigRegistry.getInstance().register(variantSource);
            Map<String, ?> variantCachedConfig = loadLocalConfig("emoji-variant.la");
            ConfigPreprocessor.process(variantCachedConfig);
            Logger.d(TAG, "Load emoji config, fire a remote fetch");
            RemoteConfigManager.getInstance().fetch("http://cdn.configs.example/launcherapps/apps/launcher/configs/config-emoji-common-1.0.0-421.la",
                    commonCachedConfig, commonSource, this);

            RemoteConfigManager.getInstance().fetch("http://cdn.configs.example/launchergroup/apps/jelly/configs/config-jelly-emoji-1.2.0-767.la",
                    variantCachedConfig, variantSource, this);

            // Merging immediately gives readers a cache before any remote fetch reports back.
            mergeConfigs();

        } finally {
            TraceCompat.endSection();
        }
    }

    private Map<String, ?> loadLocalConfig(String assetName) {
        Logger.d(TAG,"Load local emoji config");
        return AssetConfigLoader.load(BaseApplication.getContext().getAssets(), assetName);
    }

    @Override
    public void onConfigChanged() {
        Logger.i(TAG, "Emoji config data changed");
        mergeConfigs();
    }

    // Variant values override the common ones
    private void mergeConfigs() {
        Map<String, ?> commonConfig = RemoteConfigManager.getInstance().getConfig(commonSource);
        Map<String, ?> variantConfig = RemoteConfigManager.getInstance().getConfig(variantSource);

        Map<String, ?> mergedConfig = new HashMap<>(commonConfig);
        PreferenceUtils.mergeMaps((Map<String, Object>) mergedConfig, variantConfig);

        // A new map is swapped in rather than the old one being edited, so a reader still holding
        // the previous map sees a complete snapshot.
        configCache = mergedConfig;
    }

    abstract static class EmojiConfigSource implements RemoteConfigManager.ConfigSource {

        private EmojiConfigSource() {
        }

        @Override
        public int getVersion() {
            return configVersion;
        }

        @Override
        public int getUpdateInterval() {
            // Defaults to one day (86400 seconds) unless the asset config sets
            // Application/LibraryConfig/EmojiUpdateInterval.
            return AssetConfig.getInt((int) TimeUnit.DAYS.toSeconds(1),
                    new String[]{"Application", "LibraryConfig", "EmojiUpdateInterval"});
        }
    }
}
