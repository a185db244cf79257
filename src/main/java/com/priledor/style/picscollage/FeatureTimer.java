package com.priledor.style.picscollage;

/**
 * Times how long a feature (game list, call flash...) stays on screen, through AnalyticsTracker's
 * start/stop feature timers.
 */
public class FeatureTimer {

    public static void start(String feature) {
        AnalyticsTracker.start(feature);
    }

    public static void stop(String feature) {
        AnalyticsTracker.stop(feature);
    }
}
