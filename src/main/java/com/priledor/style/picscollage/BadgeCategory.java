package com.priledor.style.picscollage;

/** The kind of count a badge provider reports. */
public enum BadgeCategory {
    /** Counts of unread items of an app (calls, messages, notifications). */
    COMMON
}
