/*
 * Gives static start and stop calls keyed by a tag string, usable without holding an instance.
 */
package com.priledor.style.picscollage;

import java.util.HashMap;
import java.util.Map;

public class  TimingTracker {
    private static final Map<String, Long> startTimes = new HashMap<>();

    // No-op.
    public static void start(String tag) {
    }

    // No-op.
    public static void stop(String tag) {
    }

}
