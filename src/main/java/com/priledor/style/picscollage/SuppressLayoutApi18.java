/*
 * On API 29 and later, calls ViewGroup.suppressLayout directly. On older versions it looks up the
 * hidden method by reflection once, caches it and invokes it; if the lookup or call fails, it only
 * logs and leaves layout unchanged.
 */
package com.priledor.style.picscollage;

import android.os.Build;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/** Stops or resumes a view group's layout passes (ViewGroup.suppressLayout, hidden before API 29). */
final class SuppressLayoutApi18 {

    /**
     * Set after a successful lookup. If the lookup throws, it stays null, so the next call tries
     * again.
     */
    private static Method suppressLayout;

    private SuppressLayoutApi18() {
    }

    static void suppressLayout(ViewGroup group, boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            group.suppressLayout(suppress);
            return;
        }
        try {
            if (suppressLayout == null) {
                suppressLayout = ViewGroup.class.getDeclaredMethod("suppressLayout", boolean.class);
                suppressLayout.setAccessible(true);
            }
            suppressLayout.invoke(group, suppress);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.d("SuppressLayout", "suppressLayout not available: " + e);
        }
    }
}
