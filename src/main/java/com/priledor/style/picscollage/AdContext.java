package com.priledor.style.picscollage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One network entry of an ad placement, read from the placement's ads config: the vendor, its
 * placement ids, prices (cpm, ecpm), an optional content URL, banner size and availability
 * requirements, plus the load parameters its adapter sets (cache expiry in seconds, cache size,
 * load timeout in seconds). A config entry looks like
 * {"vendor": "ADMOBINTERSTITIAL", "ids": ["ca-app-pub-..."], "cpm": 1.5, "ecpm": 2.0}.
 */
public class AdContext {
    private final Map<String, Object> configMap;
    private final String adType;
    private final String placementName;
    private final AdVendor vendor;
    private final String[] placementIds;
    private int expireSeconds = 3600;
    private int cacheSize = 100;
    private int loadTimeoutSeconds = 5;
    private int priority;

    /**
     * Size of a banner entry ("size": {"width": 300, "height": 250}), 320x50 when not configured.
     */
    public static class Size {
        private final int width;
        private final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private AdContext(Map<String, Object> configMap, String adType, String placementName) {
        this.configMap = configMap == null ? Collections.<String, Object>emptyMap() : configMap;
        this.adType = adType;
        this.placementName = placementName;
        Object vendorName = this.configMap.get("vendor");
        this.vendor = new AdVendor(vendorName == null ? null : vendorName.toString());
        Object ids = this.configMap.get("ids");
        if (ids instanceof List) {
            List<?> list = (List<?>) ids;
            placementIds = new String[list.size()];
            for (int i = 0; i < placementIds.length; i++) {
                placementIds[i] = String.valueOf(list.get(i));
            }
        } else {
            placementIds = new String[0];
        }
        this.priority = getInt("priority", 0);
    }

    /**
     * @param config        the entry of the placement's config
     * @param adType        "native", "express", "interstitial", "banner" or "reward"
     * @param placementName the placement the entry belongs to
     */
    public static AdContext create(Map<String, Object> config, String adType, String placementName) {
        return new AdContext(config, adType, placementName);
    }

    private float getFloat(String key) {
        Object value = configMap.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    private int getInt(String key, int defaultValue) {
        Object value = configMap.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public String getAdType() {
        return adType;
    }

    public String getContextInfo() {
        return placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getPlacementId() {
        return placementName;
    }

    public AdVendor getVendor() {
        return vendor;
    }

    public String getId() {
        return vendor.toString();
    }

    public String[] getPlacementIds() {
        return placementIds;
    }

    public float getCpm() {
        return getFloat("cpm");
    }

    public float getEcpm() {
        return getFloat("ecpm");
    }

    public String getContentUrl() {
        Object url = configMap.get("contentUrl");
        return url == null ? null : url.toString();
    }

    public Size getSize() {
        Object size = configMap.get("size");
        if (size instanceof Map) {
            Object w = ((Map<?, ?>) size).get("width");
            Object h = ((Map<?, ?>) size).get("height");
            if (w instanceof Number && h instanceof Number) {
                return new Size(((Number) w).intValue(), ((Number) h).intValue());
            }
        }
        return new Size(320, 50);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getRequirements() {
        Object requirements = configMap.get("requirements");
        return requirements instanceof Map ? (Map<String, Object>) requirements : Collections.<String, Object>emptyMap();
    }

    public Map<String, Object> getAvailabilityConfig() {
        return getRequirements();
    }

    public int getGroupSequence() {
        return getInt("groupSequence", 0);
    }

    public int getSequenceInGroup() {
        return getInt("sequenceInGroup", 0);
    }

    public int getPlacementCount() {
        return getInt("placementCount", 1);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Load parameters an adapter applies: how long a loaded ad stays valid, how many ads are
     * cached, and how long a load may take.
     */
    public void setLoadParams(int expireSeconds, int cacheSize, int loadTimeoutSeconds) {
        this.expireSeconds = expireSeconds;
        this.cacheSize = cacheSize;
        this.loadTimeoutSeconds = loadTimeoutSeconds;
    }

    public void configureCache(int expireSeconds, int cacheSize, int loadTimeoutSeconds) {
        setLoadParams(expireSeconds, cacheSize, loadTimeoutSeconds);
    }

    public int getExpireSeconds() {
        return getInt("expireSeconds", expireSeconds);
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getLoadTimeoutSeconds() {
        return loadTimeoutSeconds;
    }

    public String describe() {
        return "placement = " + placementName + ", vendor = " + vendor + ", ids = " + java.util.Arrays.toString(placementIds)
                + ", cpm = " + getCpm() + ", ecpm = " + getEcpm();
    }
}
