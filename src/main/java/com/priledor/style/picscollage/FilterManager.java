package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;

import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.engine.filter.FilterInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide list of the photo filters, built from the remote config the way live stickers are
 * (Application / FilterGroupConfig / FilterGroupList: groups with groupName, groupShowName per
 * language, color and their Filters: name, fileName, category, mode, note, showName and the unlock
 * marks needNewVersionToUnlock / rateToUnlock / autoDownload). Filters named in
 * Application / RewardVideo / rewardVideoConfig / filter are unlocked by a reward video (flagged).
 * Built-in filters are the lookup images the app ships in assets/lookupFilter.
 * The lists shown to the user start with the store entry, then the original (no filter).
 */
public class FilterManager {

    private static final String ASSET_DIR = "lookupFilter";

    private static FilterManager instance;

    private final List<FilterGroup> groups = new ArrayList<>();
    private final List<FilterInfo> filters = new ArrayList<>();
    private final ArrayList<FilterInfo> filtersWithStore = new ArrayList<>();
    private final ArrayList<FilterInfo> cameraFiltersWithStore = new ArrayList<>();
    private final Set<String> builtInIds = new HashSet<>();

    /** Created on first use: reads the built-in filters, then the config. */
    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
            instance.load();
        }
        return instance;
    }

    private FilterManager() {
        readBuiltInFilters();
    }

    private void readBuiltInFilters() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            if (names != null) {
                for (String name : names) {
                    if (name.endsWith(".webp")) {
                        builtInIds.add(name.substring(0, name.length() - ".webp".length()));
                    }
                }
            }
        } catch (IOException e) {
            Logger.d("FilterManager", "No built-in filters: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void load() {
        groups.clear();
        filters.clear();
        List<String> rewardFilters = (List<String>) AssetConfig.getList("Application", "RewardVideo", "rewardVideoConfig", "filter");
        String language = Locale.getDefault().getLanguage();
        for (Object groupEntry : AssetConfig.getList("Application", "FilterGroupConfig", "FilterGroupList")) {
            if (!(groupEntry instanceof Map)) {
                continue;
            }
            Map<String, Object> groupJson = (Map<String, Object>) groupEntry;
            String groupName = (String) groupJson.get("groupName");
            String showName = groupName;
            Object showNames = groupJson.get("groupShowName");
            if (showNames instanceof Map && ((Map<?, ?>) showNames).get(language) != null) {
                showName = String.valueOf(((Map<?, ?>) showNames).get(language));
            }
            String color = groupJson.get("color") instanceof String ? (String) groupJson.get("color") : "#FFFFFF";
            FilterGroup group = new FilterGroup(groupName, color, showName, groupName);
            Object filterList = groupJson.get("Filters");
            if (filterList instanceof List) {
                for (Object filterEntry : (List<Object>) filterList) {
                    if (!(filterEntry instanceof Map)) {
                        continue;
                    }
                    Map<String, Object> filterJson = (Map<String, Object>) filterEntry;
                    String name = (String) filterJson.get("name");
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    String mode = filterJson.get("mode") instanceof String ? (String) filterJson.get("mode") : "lookup";
                    FilterInfo info = new FilterInfo(name, groupName, stringOf(filterJson.get("category")), mode,
                            stringOf(filterJson.get("note")));
                    info.setFileName(filterJson.get("fileName") instanceof String ? (String) filterJson.get("fileName") : name);
                    info.setLabel(stringOf(filterJson.get("showName")));
                    info.setFlagged(rewardFilters.contains(name));
                    // The unlock marks read like the live stickers' entries.
                    info.setDownloaded(ConfigValues.toBoolean(filterJson.get("needNewVersionToUnlock"), false));
                    info.setLocked(ConfigValues.toBoolean(filterJson.get("rateToUnlock"), false));
                    info.setEnabled(ConfigValues.toBoolean(filterJson.get("autoDownload"), false));
                    group.addFilter(info);
                    filters.add(info);
                }
            }
            groups.add(group);
        }
        filtersWithStore.clear();
        filtersWithStore.add(new FilterInfo("store", "store"));
        filtersWithStore.add(createOriginalFilter());
        filtersWithStore.addAll(filters);
        refreshCamera();
    }

    private static String stringOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The camera shows the filters that can be applied at once (built in or downloaded). */
    private synchronized void refreshCamera() {
        cameraFiltersWithStore.clear();
        cameraFiltersWithStore.add(new FilterInfo("store", "store"));
        cameraFiltersWithStore.add(createOriginalFilter());
        for (FilterInfo info : filters) {
            if (info.isAvailable()) {
                cameraFiltersWithStore.add(info);
            }
        }
    }

    /** The "no filter" entry. */
    public static FilterInfo createOriginalFilter() {
        return new FilterInfo("original");
    }

    public static ArrayList<FilterGroup> getFilterGroups() {
        FilterManager manager = getInstance();
        synchronized (manager) {
            return new ArrayList<>(manager.groups);
        }
    }

    /** Every filter of every group, in config order. */
    public static List<FilterInfo> getFilters() {
        FilterManager manager = getInstance();
        synchronized (manager) {
            return new ArrayList<>(manager.filters);
        }
    }

    /** The editor's list: store entry, original, then every filter. */
    public static ArrayList<FilterInfo> getFiltersWithStore() {
        FilterManager manager = getInstance();
        synchronized (manager) {
            return new ArrayList<>(manager.filtersWithStore);
        }
    }

    /**
     * The camera's list: store entry, original, then the filters that are ready to use. The list
     * itself, so that the camera's panel shows what refreshCameraFilters adds.
     */
    public static ArrayList<FilterInfo> getCameraFiltersWithStore() {
        return getInstance().cameraFiltersWithStore;
    }

    /** The filter with that id (also "original"), or null. */
    public static FilterInfo findFilter(String id) {
        if (TextUtils.equals(id, "original")) {
            return createOriginalFilter();
        }
        for (FilterInfo info : getFilters()) {
            if (TextUtils.equals(info.getId(), id)) {
                return info;
            }
        }
        return null;
    }

    /** Whether the app ships this filter's lookup image in its assets. */
    public static boolean isBuiltInFilter(String id) {
        FilterManager manager = getInstance();
        synchronized (manager) {
            return manager.builtInIds.contains(id);
        }
    }

    /** Where the filter images are served from (FilterOriginal/, FilterGroup/ below it). */
    public static String getRemoteFilterUrl() {
        return ConfigValues.getRemoteDownloadUrl();
    }

    /** Reads the filter groups again (the config changed). */
    public static void reloadFilters() {
        getInstance().load();
    }

    /** Rebuilds the camera list, e.g. after filters were downloaded. */
    public static void refreshCameraFilters() {
        getInstance().refreshCamera();
    }
}
