package com.priledor.style.picscollage;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Logs how long a page stayed open: trackOpen starts the clock, trackClose logs the seconds. */
public final class PageTracker {
    private static final Map<String, Long> openTimes = new HashMap<>();

    private PageTracker() {
    }

    public static synchronized void trackOpen(String page) {
        openTimes.put(page, SystemClock.elapsedRealtime());
        Analytics.logEvent("Page_Opened", "page", page);
    }

    /** Nothing is logged for a page that was not opened (or was closed already). */
    public static synchronized void trackClose(String page) {
        Long opened = openTimes.remove(page);
        if (opened != null) {
            long seconds = (SystemClock.elapsedRealtime() - opened) / 1000;
            Analytics.logEvent("Page_Closed", "page", page, "seconds", String.valueOf(seconds));
        }
    }
}
