/*
 * Saves each registered feature's default enable and show-setting flags into the "function_state"
 * store, but only after both the commons config-loaded event and the AppsFlyer result event have
 * arrived. The receiver sets one flag per event and calls applyDefaults, and register adds a
 * feature and calls it as well. After a feature's defaults are written, markFeatureState stores a
 * flag under the bare feature name. Features for which isEnabled reports true are skipped, both on
 * registration and in each pass.
 */
package com.priledor.style.picscollage;

import java.util.HashMap;
import java.util.Map;

public class FeatureStateManager {

    private static FeatureStateManager instance;

    private boolean commonsLoaded = false;
    private boolean appsFlyerLoaded = false;
    private Map<String, FeatureConfig> features = new HashMap<>();
    /**
     * Holds the defaults under keys such as "collage_DefaultEnable" for a feature "collage", and
     * the state flag under the feature name itself.
     */
    private PreferenceStore prefs = PreferenceStore.open(BaseApplication.getContext(), "function_state");

    private EventReceiver receiver = new EventReceiver() {
        @Override
        public void onReceive(String event, EventData data) {
            if ("hs.commons.config.CONFIG_LOAD_FINISHED".equals(event)) {
                commonsLoaded = true;
                applyDefaults();
            } else if ("hs.app.appsflyer.result".equals(event)) {
                appsFlyerLoaded = true;
                applyDefaults();
            }
        }
    };

    /**
     * Creates the instance lazily with no locking. The constructor registers the receiver for both
     * events.
     */
    public static FeatureStateManager getInstance() {
        if (instance == null) {
            instance = new FeatureStateManager();
        }
        return instance;
    }

    private FeatureStateManager() {
        EventBus.register("hs.commons.config.CONFIG_LOAD_FINISHED", receiver);
        EventBus.register("hs.app.appsflyer.result", receiver);
    }

    private void applyDefaults() {
        // Does nothing until both events have been seen. After a full pass the receiver is
        // unregistered and dropped, so any later passes come only from register.
        if (commonsLoaded && appsFlyerLoaded && features != null) {
            for (Map.Entry<String, FeatureConfig> entry : features.entrySet()) {
                if (!isEnabled(entry.getKey())) {
                    saveDefault(entry.getKey(), "DefaultEnable", entry.getValue().isDefaultEnable());
                    saveDefault(entry.getKey(), "DefaultShowSetting", entry.getValue().isDefaultShowSetting());
                    markFeatureState(entry.getKey());
                }
            }
            EventBus.unregister(receiver);
            receiver = null;
        }
    }

    public void register(String feature, FeatureConfig config) {
        if (features != null && config != null) {
            if (!isEnabled(feature)) {
                features.put(feature, config);
                // A feature registered after both events gets its defaults at once.
                applyDefaults();
            }
        }
    }

    public void saveDefault(String feature, String key, boolean value) {
        String fullKey = feature + '_' + key;
        prefs.putBoolean(fullKey, value);
    }

    public boolean isEnabled(String feature) {
        return prefs.getState(feature);
    }

    public void markFeatureState(String feature) {
        Logger.d("feature state recorded: " + feature);
        prefs.putBoolean(feature, true);
    }

    public interface FeatureConfig {

        boolean isDefaultShowSetting();

        boolean isDefaultEnable();
    }
}
