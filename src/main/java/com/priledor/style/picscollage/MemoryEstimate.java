package com.priledor.style.picscollage;

import java.util.Locale;

/**
 * Memory freed by a boost (in bytes) as the text shown for it, e.g. "512MB" or "1.2GB".
 */
public class MemoryEstimate {
    public final long bytes;
    public final String text;

    public MemoryEstimate(long bytes) {
        this.bytes = bytes;
        long mb = bytes / (1024 * 1024);
        this.text = mb >= 1024 ? String.format(Locale.US, "%.1fGB", mb / 1024f) : mb + "MB";
    }
}
