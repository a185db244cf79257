/*
 * Names three places the feature can be entered from: a desktop drawable, a standalone activity
 * and a locker toggle.
 */
package com.priledor.style.picscollage;

public enum EntryPoint {
    DESKTOP_DRAWABLE,
    STANDALONE_ACTIVITY,
    LOCKER_TOGGLE
}
