package com.priledor.style.picscollage;

/**
 * The junk known from the last scan, by category (JunkSizes); a size of zero means nothing is
 * known yet and a scan has to run first.
 */
public final class JunkCleanManager {

    private static final JunkCleanManager INSTANCE = new JunkCleanManager();

    private final JunkSizes sizes = new JunkSizes();

    private JunkCleanManager() {
    }

    public static JunkCleanManager getInstance() {
        return INSTANCE;
    }

    /** Bytes of junk found by the last scan, all categories together. */
    public long getJunkSize() {
        return sizes.getTotalSize();
    }
}
