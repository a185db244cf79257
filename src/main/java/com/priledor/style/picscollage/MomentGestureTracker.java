/*
 * Keeps two preference values for the moment feature: how many moment gestures were made and
 * whether the moment has been shown.
 */
package com.priledor.style.picscollage;

/**
 * MomentGestureTracker - 时刻手势跟踪器
 * 
 * 记录时刻手势的次数以及时刻是否已显示
 */
public class MomentGestureTracker {
    
    /**
     * Opened when used, from the context AppContextHolder holds then.
     */
    private static PreferenceStore prefs() {
        return PreferenceStore.get(
            AppContextHolder.getContext(),
            AppContext.PREFS_NAME
        );
    }
    
    /**
     * 增加手势计数
     */
    public static void incrementGestureCount() {
        // An absent key reads as 0, so the first call stores 1; the read and the write are two
        // separate calls.
        int gestureCount = prefs().getInt("show_moment_gesture_counts", 0) + 1;
        prefs().putInt("show_moment_gesture_counts", gestureCount);
    }
    
    /**
     * 标记时刻已显示
     */
    public static void markMomentShown() {
        prefs().putBoolean("moment_has_benn_shown", true);
    }
}
