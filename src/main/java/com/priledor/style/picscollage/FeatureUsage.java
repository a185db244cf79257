package com.priledor.style.picscollage;

/**
 * Records which launcher features are used in a session (the session end report reads them) and
 * the actions done inside them.
 */
public class FeatureUsage {
    public static void recordFeature(String feature) {
        PreferenceStore.getInstance().putLong("feature_usage_last_" + feature, System.currentTimeMillis());
        Analytics.logEvent("Feature_Used", "feature", feature);
    }

    public static void recordAction(String action) {
        Analytics.logEvent("Feature_Action", "action", action);
    }
}
