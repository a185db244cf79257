package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

/**
 * Junk found by a path rule (a folder or file that belongs to no installed app): its path (getPath())
 * and its size in bytes (getSize()).
 */
public class HSPathFileCache {
    private final String path;
    private final long size;

    public HSPathFileCache(String path, long size) {
        this.path = path;
        this.size = size;
    }

    /** Path of the junk. */
    public String getPath() {
        return path;
    }

    /** Size in bytes. */
    public long getSize() {
        return size;
    }
}
