package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.text.TextUtils;

/** Matching desktop shortcuts against a key. */
public final class ShortcutUtils {

    private ShortcutUtils() {
    }

    /** Whether the shortcut opens the key: its component (flattened, or short form) or its package. */
    public static boolean matches(ShortcutInfo info, String key) {
        if (info == null || TextUtils.isEmpty(key)) {
            return false;
        }
        ComponentName component = info.getTargetComponent();
        if (component == null) {
            return false;
        }
        return key.equals(component.getPackageName()) || key.equals(component.flattenToString())
                || key.equals(component.flattenToShortString());
    }
}
