/*
 * Keeps the drawer's apps in appMap, keyed by component, and derives a sorted appList from it,
 * which rebuildItems turns into the rows handed to AllAppsPagedView. Every add, replace or remove
 * goes through refreshAppList, which sorts again and rebuilds the rows. setPagedView must
 * therefore run first, since both steps use pagedView and sorter. The rows are an optional header
 * block (set-as-default banner, game promotion, predicted apps), a section break if any header row
 * exists, then normal app rows. Hidden components are always skipped, and filtering suppresses the
 * header block.
 */
package com.priledor.style.picscollage;

import android.os.SystemClock;

import com.belbera.zodiac.launcher.desktop.allapps.AllAppsPagedView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AppDrawerList extends AppDrawerAdapterBase {

    private AppSorter sorter;
    private AllAppsPagedView pagedView;
    /** The game list's entry leads the apps: GameRecommendHelper, asked as the drawer opens. */
    boolean recommendGame;

    /**
     * The sorter is obtained from the view's context, so it is null until this is called.
     */
    void setPagedView(AllAppsPagedView pagedView) {
        this.pagedView = pagedView;
        sorter=AppSorter.getInstance(pagedView.getContext());
    }

    @Override
    void replaceApps(List<AppInfo> newApps) {
        // Clearing first means any app absent from newApps disappears, and addApps then refreshes
        // the list once.
        appMap.clear();
        addApps(newApps);
    }

    @Override
    List<AppInfo> getApps() {
        return appList;
    }

    @Override
    void addApps(List<AppInfo> addedApps) {
        addAppsAndRefresh(addedApps);
    }

    @Override
    void addAppsAndRefresh(List<AppInfo> addedApps) {
        // put replaces an entry with the same component key, so a duplicate collapses to the last
        // AppInfo given.
        for (AppInfo info : addedApps) {
            appMap.put(info.getComponentKey(), info);
        }
        refreshAppList();
    }

    private void refreshAppList() {
        long updateAllAppDataSetStartTimeHori = SystemClock.elapsedRealtime();
        appList.clear();
        appList.addAll(appMap.values());
        // The items are first sorted with the item comparator. In a locale whose string starts
        // with "zh_CN", they are then regrouped by the ChineseIndexer key of each title.
        Collections.sort(appList, sorter.getItemComparator());
        String locale = DisplayUtils.getLocale(pagedView.getContext()).toString();
        if (locale.startsWith(Locale.SIMPLIFIED_CHINESE.toString())){
            // The TreeMap orders groups with the title comparator. Apps inside a group keep the
            // item-comparator order, because appList is walked already sorted.
            Map<String, ArrayList<AppInfo>> map = new TreeMap<>(sorter.getTitleComparator());
            ChineseIndexer chineseIndexer = ChineseIndexer.getInstance();
            for (AppInfo app : appList) {
                String indexKey = chineseIndexer.getIndexKey(app.title);
                ArrayList<AppInfo> appInfos = map.get(indexKey);
                if (appInfos == null) {
                    appInfos = new ArrayList<>();
                    map.put(indexKey, appInfos);
                }
                appInfos.add(app);
            }
            List<AppInfo> sortedAppList = new ArrayList<>(appList.size());
            for (Map.Entry<String, ArrayList<AppInfo>> entry : map.entrySet()) {
                sortedAppList.addAll(entry.getValue());
            }
            appList.clear();
            appList.addAll(sortedAppList);
        }
        rebuildItems();
        // Logs the rebuild time in milliseconds from the monotonic elapsed clock.
        Logger.log("updateAllAppDataSet (horizontal):" + (SystemClock.elapsedRealtime() - updateAllAppDataSetStartTimeHori));
    }

    @Override
    void rebuildItems() {
        super.rebuildItems();
        int cellCountX = pagedView.getCellCountX();
        List<String> hiddenAppsSet = HiddenAppsStore.getHiddenComponents();
        List<AppListItem> visibleItems = new ArrayList<>();

        // The banner appears only when not filtering and when this launcher is not the default.
        // The analytics flag and event fire on every such rebuild.
        if (!isFiltering() && !PackageUtils.isDefaultLauncher()){
            Analytics.setFlag("SetAsHome_AppDrawer_Show",true);
            EventLogger.logEvent("AppDrawer", "SetAsHome_AppDrawer_Show");
            AppListItem defaultBanner = new AppListItem(null, AppListItem.ItemType.SET_AS_DEFAULT,true);
            visibleItems.add(defaultBanner);
        }
        if (recommendGame && !isFiltering()) {
            visibleItems.add(new AppListItem(FeatureInfo.load("game.center", 2), AppListItem.ItemType.PROMOTION_GAME));
        }

        // predictedApps is rebuilt from scratch each time.
        predictedApps.clear();
        if (predictedKeys != null && !predictedKeys.isEmpty() && !isFiltering()) {
            // Predictions fill at most two rows; with cellCountX of 4, at most 8 apps. Hidden keys
            // and keys missing from appMap do not count toward the limit.
            int maxPredictions = cellCountX * 2;
            for (AppComponentKey key : predictedKeys) {
                if (hiddenAppsSet.contains(key.componentName.flattenToShortString())) {
                    continue;
                }
                final AppInfo info = appMap.get(key);
                if (info != null) {
                    predictedApps.add(info);
                    visibleItems.add(new AppListItem(info, AppListItem.ItemType.PREDICTED));
                }
                if (predictedApps.size() == maxPredictions) {
                    break;
                }
            }
        }

        // The break separates any header rows from the app rows and is left out when there are
        // none.
        if (visibleItems.size() > 0) {
            visibleItems.add(new AppListItem(null, AppListItem.ItemType.SECTION_BREAK_VIEW));
        }

        if (isFiltering()) {
            // When filtering, the matching non-hidden apps are added to filteredApps as well as
            // shown.
            for (AppInfo info : getFilteredApps()) {
                if (hiddenAppsSet.contains(info.componentName.flattenToShortString())) {
                    continue;
                }
                filteredApps.add(info);
                visibleItems.add(new AppListItem(info, AppListItem.ItemType.NORMAL));
            }
        } else {
            for (AppInfo info : appList) {
                if (hiddenAppsSet.contains(info.componentName.flattenToShortString())) {
                    continue;
                }
                visibleItems.add(new AppListItem(info, AppListItem.ItemType.NORMAL));
            }
        }
        pagedView.setItems(visibleItems);
    }

    @Override
    void removeApps(List<AppInfo> removedApps) {
        for (AppInfo info : removedApps) {
            appMap.remove(info.getComponentKey());
        }
        refreshAppList();
    }

    @Override
    void onDataChanged(AppEvent appEvent) {
        // data changes are ignored here
    }

    /**
     * One row of the drawer. item is null for the banner and section-break rows. highlighted
     * defaults to false and is set true only for the set-as-default banner here.
     */
    public static class AppListItem {
        public Object item;
        public ItemType type;
        boolean highlighted;

        AppListItem(Object item, ItemType type) {
            this.item = item;
            this.type = type;
        }

        AppListItem(Object item, ItemType type, boolean highlighted) {
            this(item, type);
            this.highlighted = highlighted;
        }

        public enum ItemType {
            NORMAL, PREDICTED, SET_AS_DEFAULT, PROMOTION_THEME, PROMOTION_GAME, SECTION_BREAK_VIEW
        }
    }

}
