package com.priledor.style.picscollage;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad lifecycle events (impressions...) with the ad's placement, network and prices as parameters.
 */
public class AdEventTracker {
    public static Map<String, String> buildParams(AdContext context) {
        Map<String, String> params = new HashMap<>();
        params.put("placement", context.getPlacementName());
        params.put("vendor", String.valueOf(context.getVendor()));
        params.put("ad_type", context.getAdType());
        params.put("cpm", String.valueOf(context.getCpm()));
        params.put("ecpm", String.valueOf(context.getEcpm()));
        return params;
    }

    /**
     * @param count how many times the event happened (1 for one impression)
     */
    public static void logEvent(String eventName, Map<String, String> params, int count) {
        Map<String, String> all = new HashMap<>(params);
        all.put("count", String.valueOf(count));
        Analytics.logEvent(eventName, all);
    }
}
