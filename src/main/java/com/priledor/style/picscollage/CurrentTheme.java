package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.customize.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The theme in use, by package name. Kept in the default preferences under the key ThemeManager
 * reads ("current_theme_package"); the launcher's own package is the default (system) theme.
 * ThemeState.currentTheme follows every change.
 */
public final class CurrentTheme {

    private static final String PREF_THEME = "current_theme_package";
    private static final CurrentTheme INSTANCE = new CurrentTheme();

    private CurrentTheme() {
    }

    public static CurrentTheme getInstance() {
        return INSTANCE;
    }

    /** The package of the theme in use. */
    public static String get() {
        String current = PrefsStore.getDefault().getString(PREF_THEME, ThemeInfo.SYSTEM_PACKAGE);
        return TextUtils.isEmpty(current) ? ThemeInfo.SYSTEM_PACKAGE : current;
    }

    public static String getPackageName() {
        return get();
    }

    public static void set(String packageName) {
        String current = TextUtils.isEmpty(packageName) ? ThemeInfo.SYSTEM_PACKAGE : packageName;
        PrefsStore.getDefault().putString(PREF_THEME, current);
        ThemeState.currentTheme = current;
    }

    /** Back to the default theme. */
    public static void resetTheme() {
        set(ThemeInfo.SYSTEM_PACKAGE);
    }

    /** The launcher's own look is in use. */
    public static boolean isDefault() {
        return ThemeInfo.SYSTEM_PACKAGE.equals(get());
    }

    /** A downloaded theme is in use and still installed. */
    public static boolean isActive() {
        return !isDefault() && PackageUtils.isInstalled(get());
    }

    /** The theme feature carries the "+1" card while a downloaded theme is in use. */
    public static boolean isPlusOne() {
        return isActive();
    }

    /** The user has gone beyond the default look, so the theme list shows more new themes. */
    public static boolean isExtended() {
        return !isDefault();
    }

    /** Whether the remote theme list ("Themes/OnlineDescriptions") names that package. */
    public static boolean isThemeInConfig(String packageName) {
        Object descriptions = AssetConfig.getMap("Themes").get("OnlineDescriptions");
        return packageName != null && descriptions instanceof Map && ((Map<?, ?>) descriptions).containsKey(packageName);
    }

    /** The installed themes of the remote list (the default look is not one of them). */
    public static List<ThemeInfo> getLocalThemes() {
        List<ThemeInfo> themes = new ArrayList<>();
        Object descriptions = AssetConfig.getMap("Themes").get("OnlineDescriptions");
        if (descriptions instanceof Map) {
            for (Object key : ((Map<?, ?>) descriptions).keySet()) {
                String packageName = String.valueOf(key);
                if (!ThemeInfo.SYSTEM_PACKAGE.equals(packageName) && PackageUtils.isInstalled(packageName)) {
                    themes.add(ThemeInfo.create(packageName, (Map) descriptions));
                }
            }
        }
        return themes;
    }

    /** Sets the wallpaper's downloaded picture as the device wallpaper, in the background. */
    public static void apply(Activity activity, WallpaperInfo wallpaper) {
        if (wallpaper == null || TextUtils.isEmpty(wallpaper.path)) {
            return;
        }
        final WallpaperManager manager = WallpaperManager.getInstance(activity.getApplicationContext());
        final String path = wallpaper.path;
        BackgroundExecutor.execute(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            try {
                manager.setBitmap(bitmap);
            } catch (Exception e) {
                Logger.w("Themes", "Wallpaper not set: " + e);
            }
        });
    }

    /** An item key (flattened component or package name) belongs to the theme in use. */
    @Override
    public boolean equals(Object key) {
        if (key == this) {
            return true;
        }
        if (!(key instanceof String)) {
            return false;
        }
        String text = (String) key;
        int slash = text.indexOf('/');
        return get().equals(slash < 0 ? text : text.substring(0, slash));
    }

    @Override
    public int hashCode() {
        return get().hashCode();
    }
}
