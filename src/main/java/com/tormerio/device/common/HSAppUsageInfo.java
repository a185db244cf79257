package com.tormerio.device.common;

/**
 * Battery use of one app found by a usage scan: the app and the minutes of battery that stopping
 * it saves (getSavedMinutes()).
 */
public class HSAppUsageInfo {
    private final String packageName;
    private final int savedMinutes;

    public HSAppUsageInfo(String packageName, int savedMinutes) {
        this.packageName = packageName;
        this.savedMinutes = savedMinutes;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Minutes of battery saved by stopping the app. */
    public int getSavedMinutes() {
        return savedMinutes;
    }
}
