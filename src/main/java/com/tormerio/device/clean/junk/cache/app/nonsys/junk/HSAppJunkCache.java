package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

/**
 * Cache junk of one installed (non-system) app found by a junk scan: the app, the kind of cache
 * (getCacheName(), e.g. its cache folder name) and its size in bytes.
 */
public class HSAppJunkCache {
    private final String packageName;
    private final String appName;
    private final String cacheName;
    private final long size;

    public HSAppJunkCache(String packageName, String appName, String cacheName, long size) {
        this.packageName = packageName;
        this.appName = appName;
        this.cacheName = cacheName;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /** Name of the cache. */
    public String getCacheName() {
        return cacheName;
    }

    public long getSize() {
        return size;
    }
}
