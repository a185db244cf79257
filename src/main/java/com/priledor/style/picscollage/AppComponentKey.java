/*
 * Key for hash maps of launcher items: two keys are equal when component and user match, with a
 * null user matching only null.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;

/** A launcher item's identity: its component and the user profile it belongs to. */
public class AppComponentKey {
    public final ComponentName componentName;
    public final IconPackInfo user;
    private final int hash;

    public AppComponentKey(ComponentName componentName, IconPackInfo user) {
        this.componentName = componentName;
        this.user = user;
        // Both fields are final, so the hash is computed once; Arrays.hashCode accepts a null
        // user.
        this.hash = java.util.Arrays.hashCode(new Object[]{componentName, user});
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppComponentKey)) {
            return false;
        }
        AppComponentKey other = (AppComponentKey) o;
        // componentName must be non-null here; user is compared null-safely.
        return componentName.equals(other.componentName)
                && (user == null ? other.user == null : user.equals(other.user));
    }

    @Override
    public String toString() {
        // A null user prints as "null" after the '#'.
        return componentName.flattenToString() + "#" + user;
    }
}
