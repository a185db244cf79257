/*
 * Holds one eagerly created instance with a synchronized, insertion-ordered set of package names;
 * adding a name already present changes neither the set nor its order.
 */
package com.priledor.style.picscollage;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the packages that enabled conditions depend on. */
public final class ConditionManager {
    private static final ConditionManager INSTANCE = new ConditionManager();

    private final Set<String> packages = Collections.synchronizedSet(new LinkedHashSet<>());

    private ConditionManager() {
    }

    public static ConditionManager getInstance() {
        return INSTANCE;
    }

    public void addPackage(String packageName) {
        packages.add(packageName);
    }
}
