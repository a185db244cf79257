/*
 * Builds the list of online wallpapers from the asset config on a background thread, then reports
 * to the callback on the main thread. An empty list counts as a failure and any other list as a
 * success. Each config category contributes one wallpaper per usable URL, tagged with the
 * category's name.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.customize.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the online wallpapers of the config (Wallpapers > Categories: Name, Urls) off the main
 * thread and reports them on it; a config without wallpapers is a failed load.
 */
public final class WallpaperLoader {

    public interface Callback {
        void onLoadFinished(List<WallpaperInfo> wallpapers);

        void onLoadFailed();
    }

    private WallpaperLoader() {
    }

    public static void load(final Callback callback) {
        BackgroundExecutor.execute(() -> {
            final List<WallpaperInfo> wallpapers = read();
            MainThreadHandler.post(() -> {
                // Because only the final list is checked, a config whose categories hold no usable
                // URLs also ends in onLoadFailed.
                if (wallpapers.isEmpty()) {
                    callback.onLoadFailed();
                } else {
                    callback.onLoadFinished(wallpapers);
                }
            });
        });
    }

    private static List<WallpaperInfo> read() {
        List<WallpaperInfo> wallpapers = new ArrayList<>();
        List<?> categories = AssetConfig.getList("Wallpapers", "Categories");
        // A missing Wallpapers > Categories entry gives an empty list, which later counts as a
        // failed load.
        if (categories == null) {
            return wallpapers;
        }
        for (Object item : categories) {
            // Category entries that are not maps, and categories without a Urls list, are skipped
            // without stopping the walk.
            if (!(item instanceof Map)) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Map<String, ?> category = (Map<String, ?>) item;
            String name = PreferenceUtils.getString(category, "", "Name");
            List<?> urls = PreferenceUtils.getList(category, "Urls");
            if (urls == null) {
                continue;
            }
            for (Object url : urls) {
                if (url instanceof String) {
                    // Each URL becomes a small JSON text quoted with JSONObject.quote, so quotes
                    // or backslashes in the URL or name keep it valid: a"b becomes "a\"b".
                    WallpaperInfo info = WallpaperInfo.fromString("{\"url\":" + org.json.JSONObject.quote((String) url)
                            + ",\"category\":" + org.json.JSONObject.quote(name) + "}");
                    // Entries that WallpaperInfo.fromString turns into null are left out of the
                    // list.
                    if (info != null) {
                        wallpapers.add(info);
                    }
                }
            }
        }
        return wallpapers;
    }
}
