package com.tormerio.device.clean.memory;

/**
 * Memory held by one running app, as found by a memory scan (size in bytes).
 */
public class HSAppMemory {
    private final String packageName;
    private final String appName;
    private final long size;

    public HSAppMemory(String packageName, String appName, long size) {
        this.packageName = packageName;
        this.appName = appName;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public long getSize() {
        return size;
    }
}
