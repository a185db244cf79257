package com.priledor.style.picscollage;

import android.os.Trace;

/**
 * Marks a named section of work in the system trace (systrace); sections nest, end() closes the
 * innermost one.
 */
public class TraceSection {
    public static void begin(String name) {
        Trace.beginSection(name);
    }

    public static void end() {
        Trace.endSection();
    }
}
