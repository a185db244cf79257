package com.priledor.style.picscollage;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Times ad SDK steps (init, requests). start returns an id; stop with that id logs the step's name,
 * its key/value attributes and the time taken. An unknown or already stopped id is ignored.
 */
public class PerformanceTracker {
    private static final AtomicInteger nextId = new AtomicInteger();
    private static final Map<String, Object[]> running = new HashMap<>();

    public static String start(String name, String... attributes) {
        String id = name + "#" + nextId.incrementAndGet();
        synchronized (running) {
            running.put(id, new Object[]{SystemClock.elapsedRealtime(), name, attributes});
        }
        return id;
    }

    public static void stop(String id) {
        Object[] step;
        synchronized (running) {
            step = running.remove(id);
        }
        if (step != null) {
            long ms = SystemClock.elapsedRealtime() - (Long) step[0];
            StringBuilder sb = new StringBuilder().append(step[1]);
            String[] attributes = (String[]) step[2];
            for (int i = 0; i + 1 < attributes.length; i += 2) {
                sb.append(' ').append(attributes[i]).append('=').append(attributes[i + 1]);
            }
            AdLogger.d("PerformanceTracker", sb.append(": ").append(ms).append(" ms").toString());
        }
    }

    public static String startTrace(String name, String... attributes) {
        return start(name, attributes);
    }

    public static void endTrace(String id) {
        stop(id);
    }
}
