package com.priledor.style.picscollage;

import android.util.SparseArray;

/**
 * Builds the ad layer's errors. Numbered errors carry the standard message of their code (for
 * example 14 "Vendor not available", 19 "Load timeout"); vendor errors carry "vendor: message".
 */
public class AdErrorFactory {
    /** Code of errors reported by an ad network itself. */
    private static final int VENDOR_ERROR = 1000;
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(9, "Unexpected exception");
        MESSAGES.put(14, "Vendor not available");
        MESSAGES.put(15, "No placement id");
        MESSAGES.put(19, "Load timeout");
        MESSAGES.put(20, "No fill");
        MESSAGES.put(90, "Bid failed");
    }

    public static AdError2 create(int code) {
        return new AdError2(code, MESSAGES.get(code, "Error " + code));
    }

    public static AdError2 create(int code, String message) {
        return new AdError2(code, MESSAGES.get(code, "Error " + code) + ": " + message);
    }

    public static AdError2 create(String vendor, String message) {
        return new AdError2(VENDOR_ERROR, vendor + ": " + message);
    }

    public static AdError2 create(String vendor, int vendorCode) {
        return new AdError2(VENDOR_ERROR, vendor + ": error code " + vendorCode);
    }

    public static AdError2 createError(int code) {
        return create(code);
    }

    public static AdError2 createError(int code, String message) {
        return create(code, message);
    }

    public static AdError2 createError(String vendor, String message) {
        return create(vendor, message);
    }

    public static AdError2 fromCode(int code) {
        return create(code);
    }

    public static AdError2 fromMessage(String vendor, String message) {
        return create(vendor, message);
    }
}
