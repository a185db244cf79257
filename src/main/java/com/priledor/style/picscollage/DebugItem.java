package com.priledor.style.picscollage;

/**
 * One row of the debug list: a name and, optionally, the screen it opens.
 */
public class DebugItem {
    private final String name;
    private final Class<?> activityClass;

    public DebugItem(String name, Class<?> activityClass) {
        this.name = name;
        this.activityClass = activityClass;
    }

    public String getName() {
        return name;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
