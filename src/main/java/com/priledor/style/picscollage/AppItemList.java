/*
 * Maintains the drawer's item lists for one AppModel. apps holds every accepted item and
 * visibleApps the items added for display. removedApps and updatedApps collect the changes made by
 * package operations until clear resets them. Items are identified by component name together with
 * their IconPackInfo query, so one component can appear once per query. Package additions, updates
 * and presence checks get the package's current components from SearchResultsProvider, and some
 * changes are reported to AppModel.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.LauncherApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A list of app items.
 * <p/>
 * AppItemList is responsible for registering filter. When an new item is added,
 * the item will be checked against the filter, if the item fails the check, the item
 * would not be added into the list.
 */
public class AppItemList {
    private AppModel appModel;
    private AppFilter filter;
    public ArrayList<AppInfo> apps = new ArrayList<>(42);
    public ArrayList<AppInfo> visibleApps = new ArrayList<>(42);
    /**
     * These lists only grow until clear is called; callers read them after a package operation.
     */
    public ArrayList<AppInfo> removedApps = new ArrayList<>();
    public ArrayList<AppInfo> updatedApps = new ArrayList<>();

    /**
     * Creates a new list using the given filter.
     *
     * @param appModel the app model
     * @param filter   the filter to checked against new item, may be {@code null}
     */
    public AppItemList(AppModel appModel, AppFilter filter) {
        this.appModel = appModel;
        this.filter = filter;
    }

    /**
     * Adds to both apps and visibleApps. The duplicate check runs against apps only and matches on
     * component and query, so a second add of the same pair does nothing.
     */
    public void addItem(AppInfo info, boolean ignoreFilter) {
        if ((ignoreFilter || filter == null || filter.accept(info.componentName)) &&
                !containsItem(apps, info.componentName, info.query)) {
            apps.add(info);
            visibleApps.add(info);
            return;
        }
    }

    /**
     * True in the legacy version or when AppDrawerAppLongPress is enabled. Callers pass it as
     * ignoreFilter, so in those modes items the filter would reject are still added.
     */
    public static boolean shouldIncludeHidden() {
        boolean legacy = LauncherApplication.isLegacyVersion();
        boolean longPress = AssetConfig.getBoolean(false, "Application", "AppDrawerAppLongPress");
        return legacy || longPress;
    }

    public void addItems(List<AppInfo> items) {
        boolean includeHidden = shouldIncludeHidden();
        for (AppInfo info : items) {
            addItem(info, includeHidden);
        }
    }

    public void clear() {
        apps.clear();
        visibleApps.clear();
        removedApps.clear();
        updatedApps.clear();
    }

    /**
     * Builds an AppInfo for each component the search finds and adds it through addItem, so items
     * already listed are skipped.
     */
    public void addPackage(Context context, String packageName, IconPackInfo query, boolean applyCurrentTheme) {
        SearchResultsProvider searchResultsProvider = SearchResultsProvider.getInstance(context);
        List<SearchResult> results = searchResultsProvider.search(packageName, query);
        boolean includeHidden = shouldIncludeHidden();
        for (SearchResult result : results) {
            AppInfo appInfo = new AppInfo(context, result, query, appModel);
            if (applyCurrentTheme) {
                // Flag 16 is set when the current theme does not equal the item's key, and cleared
                // when it does.
                appInfo.setFlag(16, !CurrentTheme.getInstance().equals(appInfo.getKey()));
            }

            addItem(appInfo, includeHidden);
        }
    }

    /**
     * Walks backwards so that removing index i does not shift entries still to be visited. Only
     * apps is changed, and each removed item is recorded in removedApps.
     */
    public void removePackage(String packageName, IconPackInfo query) {
        final List<AppInfo> apps = this.apps;
        for (int i = apps.size() - 1; i >= 0; i--) {
            AppInfo info = apps.get(i);
            ComponentName component = info.intent.getComponent();
            if (info.query.equals(query) && component != null && packageName.equals(component.getPackageName())) {
                removedApps.add(info);
                apps.remove(i);
            }
        }
    }

    /**
     * Each item of this query whose package is in the set goes to appModel.onItemRemoved and
     * outRemoved; the list itself is left as is.
     */
    public void removePackages(HashSet<String> packageNames, IconPackInfo query, ArrayList<AppInfo> outRemoved) {
        for (AppInfo app : apps) {
            if (app.query.equals(query) && packageNames.contains(app.componentName.getPackageName())) {
                appModel.onItemRemoved(app);
                outRemoved.add(app);
            }
        }
    }

    /**
     * Reconciles the list with the package's current components. If the search finds any, items
     * whose component vanished are removed, new components are added, and known ones are refreshed
     * through onItemUpdated and recorded in updatedApps. An empty search means the package is
     * gone, so each of its items for this query is removed and reported through
     * onComponentRemoved.
     */
    public void updatePackage(Context context, String packageName, IconPackInfo query) {
        SearchResultsProvider provider = SearchResultsProvider.getInstance(context);
        List<SearchResult> results = provider.search(packageName, query);
        if (results.size() > 0) {
            // remove components of the package that no longer exist
            final List<AppInfo> apps = this.apps;
            for (int i = apps.size() - 1; i >= 0; i--) {
                AppInfo info = apps.get(i);
                ComponentName component = info.intent.getComponent();
                if (component != null && query.equals(info.query)
                        && packageName.equals(component.getPackageName())) {
                    if (!containsComponent(results, component)) {
                        removedApps.add(info);
                        apps.remove(i);
                    }
                }
            }

            // add newly installed components, update details of existing ones
            boolean includeHidden = shouldIncludeHidden();
            for (SearchResult result : results) {
                // Matches by package, class name and query, the same identity addItem checks.
                AppInfo info = findItem(result.getComponentName().getPackageName(), query, result.getComponentName().getClassName());
                if (info == null) {
                    addItem(new AppInfo(context, result, query, appModel), includeHidden);
                } else {
                    appModel.onItemUpdated(info, result, true);
                    updatedApps.add(info);
                }
            }
        } else {
            // remove the completely uninstalled app
            final List<AppInfo> apps = this.apps;
            for (int i = apps.size() - 1; i >= 0; i--) {
                AppInfo info = apps.get(i);
                ComponentName componentName = info.componentName;
                if (query.equals(info.query) && packageName.equals(componentName.getPackageName())) {
                    removedApps.add(info);
                    appModel.onComponentRemoved(componentName, query);
                    apps.remove(i);
                }
            }
        }
    }

    /**
     * Copies appEntry.data into the first item in each list that matches by key, falling back to
     * title when no key matches; items with an empty key or title never match. Removing and
     * re-inserting at the same index keeps the order. Each list is searched on its own because an
     * item's index can differ between them.
     */
    public void updateItem(AppEntry appEntry) {
        boolean updated = false;
        // update by key first
        for (int i = 0; i < apps.size(); i++) {
            AppInfo a = apps.get(i);
            if (a != null) {
                String key = a.getKey();
                if (!TextUtils.isEmpty(key) && key.equals(appEntry.getKey())) {
                    apps.remove(i);
                    a.data = appEntry.data;
                    apps.add(i, a);
                    updated = true;
                    break;
                }
            }
        }

        // update by title
        if (!updated) {
            for (int i = 0; i < apps.size(); i++) {
                AppInfo a = apps.get(i);
                if (a != null && !TextUtils.isEmpty(a.title)) {
                    if (a.title.equals(appEntry.title)) {
                        apps.remove(i);
                        a.data = appEntry.data;
                        apps.add(i, a);
                        break;
                    }
                }
            }
        }

        // Reset so the visibleApps search decides its own title fallback.
        updated = false;
        // update by key first
        for (int i = 0; i < visibleApps.size(); i++) {
            AppInfo a = visibleApps.get(i);
            String key = a.getKey();
            if (!TextUtils.isEmpty(key) && key.equals(appEntry.getKey())) {
                visibleApps.remove(i);
                a.data = appEntry.data;
                visibleApps.add(i, a);
                updated = true;
                break;
            }
        }

        if (!updated) {
            for (int i = 0; i < visibleApps.size(); i++) {
                AppInfo a = visibleApps.get(i);
                if (a != null && !TextUtils.isEmpty(a.title)) {
                    if (a.title.equals(appEntry.title)) {
                        visibleApps.remove(i);
                        a.data = appEntry.data;
                        visibleApps.add(i, a);
                        break;
                    }
                }
            }
        }
    }

    private static boolean containsComponent(List<SearchResult> results, ComponentName componentName) {
        for (SearchResult result : results) {
            if (result.getComponentName().equals(componentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the search finds at least one component for the package under this query.
     */
    public static boolean hasPackage(Context context, String packageName, IconPackInfo query) {
        SearchResultsProvider provider = SearchResultsProvider.getInstance(context);
        List<SearchResult> results = provider.search(packageName, query);
        return results.size() > 0;
    }

    private static boolean containsItem(ArrayList<AppInfo> searchList, ComponentName componentName, IconPackInfo query) {
        final int count = searchList.size();
        for (int i = 0; i < count; i++) {
            AppInfo item = searchList.get(i);
            if (item.query.equals(query) && item.componentName.equals(componentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the intent's component rather than componentName. Returns null when nothing matches,
     * which updatePackage treats as a new component.
     */
    private AppInfo findItem(String packageName, IconPackInfo query, String className) {
        for (AppInfo app : this.apps) {
            ComponentName component = app.intent.getComponent();
            if (component != null && query.equals(app.query)
                    && packageName.equals(component.getPackageName())
                    && className.equals(component.getClassName())) {
                return app;
            }
        }
        return null;
    }
}
