package net.vallara.canary;

import com.squareup.leakcanary.RefWatcher;

/**
 * Leak watching of released objects. refWatcher is LeakCanary's disabled watcher until a debug
 * build installs a real one.
 */
public class Canary {
    public static volatile RefWatcher refWatcher = RefWatcher.DISABLED;
}
