package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps of the app drawer: every app by its component key, the sorted list, the predicted apps
 * shown first and the apps that match the filter while one is typed.
 */
public abstract class AppDrawerAdapterBase {
    final Map<AppComponentKey, AppInfo> appMap = new HashMap<>();
    final List<AppInfo> appList = new ArrayList<>();
    final List<AppInfo> predictedApps = new ArrayList<>();
    final List<AppInfo> filteredApps = new ArrayList<>();
    /** The apps predicted for the user, in order; null when none. */
    List<AppComponentKey> predictedKeys;
    /** The typed filter; empty when none. */
    String filter = "";

    abstract void replaceApps(List<AppInfo> newApps);

    abstract List<AppInfo> getApps();

    abstract void addApps(List<AppInfo> addedApps);

    abstract void addAppsAndRefresh(List<AppInfo> addedApps);

    abstract void removeApps(List<AppInfo> removedApps);

    abstract void onDataChanged(AppEvent appEvent);

    /** Builds the shown items again; the matches of the filter are collected anew. */
    void rebuildItems() {
        filteredApps.clear();
    }

    boolean isFiltering() {
        return filter != null && !filter.isEmpty();
    }

    /** The apps whose title contains the filter (case ignored), in list order. */
    List<AppInfo> getFilteredApps() {
        List<AppInfo> matches = new ArrayList<>();
        String needle = filter == null ? "" : filter.toLowerCase();
        for (AppInfo app : appList) {
            if (app.title != null && app.title.toString().toLowerCase().contains(needle)) {
                matches.add(app);
            }
        }
        return matches;
    }
}
