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

    public static RequestError create(int code) {
        return new RequestError(code, MESSAGES.get(code, "Error " + code));
    }

    public static RequestError create(int code, String message) {
        return new RequestError(code, MESSAGES.get(code, "Error " + code) + ": " + message);
    }

    public static RequestError create(String vendor, String message) {
        return new RequestError(VENDOR_ERROR, vendor + ": " + message);
    }

    public static RequestError create(String vendor, int vendorCode) {
        return new RequestError(VENDOR_ERROR, vendor + ": error code " + vendorCode);
    }

    public static RequestError createError(int code) {
        return create(code);
    }

    public static RequestError createError(int code, String message) {
        return create(code, message);
    }

    public static RequestError createError(String vendor, String message) {
        return create(vendor, message);
    }

    public static RequestError fromCode(int code) {
        return create(code);
    }

    public static RequestError fromMessage(String vendor, String message) {
        return create(vendor, message);
    }
}
