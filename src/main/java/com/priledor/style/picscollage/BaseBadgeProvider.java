package com.priledor.style.picscollage;

import android.content.ComponentName;

/**
 * A source of icon badge counts (an app's own unread count, notifications). It says which apps it
 * counts for, listens for changes while registered, and reports counts when asked.
 */
public abstract class BaseBadgeProvider {

    public abstract BadgeCategory getCategory();

    /** Whether this provider has counts for the app of componentName. */
    abstract boolean isSupported(ComponentName componentName);

    /** Asks for the current count of componentName; it is reported when known. */
    public abstract void requestBadge(ComponentName componentName);

    /** Starts listening for count changes. */
    public abstract void register();

    public abstract void unregister();

    /** Starts the provider: it registers and asks its source for counts. */
    abstract void start();
}
