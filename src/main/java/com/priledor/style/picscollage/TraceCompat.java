/*
 * Thin static wrappers over android.os.Trace. Each beginSection needs a matching endSection on the
 * same thread.
 */
package com.priledor.style.picscollage;

import android.os.Trace;

/**
 * Systrace sections around start-up work.
 */
public final class TraceCompat {

    private TraceCompat() {
    }

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
