package com.priledor.style.picscollage;

import android.os.Trace;

/**
 * Named sections in the system trace (systrace), nested: end() closes the latest begin().
 */
public class SectionTracer {
    private static final int MAX_NAME_LENGTH = 127;

    public static void begin(String sectionName) {
        Trace.beginSection(sectionName.length() > MAX_NAME_LENGTH ? sectionName.substring(0, MAX_NAME_LENGTH) : sectionName);
    }

    public static void end() {
        Trace.endSection();
    }
}
