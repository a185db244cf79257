/*
 * Turns analytics events into one log line under the tag Analytics; track is an alias of the
 * three-part form.
 */
package com.priledor.style.picscollage;

import android.util.Log;

/** Feature analytics events (category, action, label), written to the log. */
public final class AdAnalytics {

    static final String TAG = "Analytics";

    private AdAnalytics() {
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " | " + action + " | " + label);
    }

    /** An event with key/value pairs. */
    public static void logEvent(String event, String... params) {
        StringBuilder sb = new StringBuilder(event);
        // Params are read as key and value pairs, and a trailing key with no value is dropped; for
        // example, ("open", "a", "1", "b") logs open {a=1}.
        for (int i = 0; i + 1 < params.length; i += 2) {
            sb.append(i == 0 ? " {" : ", ").append(params[i]).append('=').append(params[i + 1]);
        }
        // A length above 1 means the loop wrote at least one pair, so the closing brace always
        // matches the opening brace added at i == 0.
        if (params.length > 1) {
            sb.append('}');
        }
        Log.i(TAG, sb.toString());
    }

    public static void track(String category, String action, String label) {
        logEvent(category, action, label);
    }
}
