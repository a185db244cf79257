/*
 * Writes each placement event as one info line "Ad_<kind> | <placement>" under AdAnalytics.TAG;
 * for example logShow writes "Ad_Show | " plus the placement, and logChance and logAdChance write
 * the same "Chance" line.
 */
package com.priledor.style.picscollage;

import android.util.Log;

/** Ad placement events (entry, chance, request, show, click), written to the log. */
public final class AdEventLogger {

    private AdEventLogger() {
    }

    private static void log(String kind, String placement) {
        // Uses Log.i directly, so these lines are written without the isDebug check that
        // AdLogger.d makes.
        Log.i(AdAnalytics.TAG, "Ad_" + kind + " | " + placement);
    }

    public static void logEvent(String placement) {
        log("Event", placement);
    }

    public static void logEntry(String placement) {
        log("Entry", placement);
    }

    public static void logChance(String placement) {
        log("Chance", placement);
    }

    public static void logAdChance(String placement) {
        log("Chance", placement);
    }

    public static void logRequest(String placement) {
        log("Request", placement);
    }

    public static void logShow(String placement) {
        log("Show", placement);
    }

    public static void logClick(String placement) {
        log("Click", placement);
    }
}
