package com.priledor.style.picscollage;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.belbera.zodiac.launcher.desktop.CellLayout;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The launcher's state shared by its screens: the launcher model and the app icons, the current
 * theme (kept in preferences) and its wallpaper, the user's icon choices, and small settings the
 * desktop reads (grid columns, widget limits, clock format). One instance, made on first use.
 */
public class ThemeManager {

    private static final String PREF_THEME = "current_theme_package";
    private static final String PREF_ICONS_ENABLED = "icon_pack_enabled_components";
    private static final String PREF_ICONS_DISABLED = "icon_pack_disabled_components";
    private static final String PREF_DATA_VERSION = "launcher_data_version";
    private static final String PREF_THEME_VERSION = "launcher_theme_version";
    /** The live wallpaper service that theme packages bring. */
    private static final String THEME_WALLPAPER_SERVICE = "com.themelab.launcher.ThemeWallpaperService";

    private static volatile ThemeManager instance;

    private final Context context;
    private final LauncherModel model;
    private final AppModel appModel = new AppModel();
    private final IconStore iconStore = new IconStore();
    private final IconLoader iconLoader = new IconLoader();
    private final IconProcessor iconProcessor = new IconProcessor();
    private final AppLabelLoader appLabelLoader = new AppLabelLoader();
    private final AppInfoCache appInfoCache = new AppInfoCache();
    private final Layout layout = new Layout(CellLayout.DEFAULT_COUNT_X, CellLayout.DEFAULT_COUNT_Y);
    private final ThemeApplier applier;
    private ThemeInfo theme;

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager(BaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    /** The instance if one was made, without making one. */
    public static ThemeManager peekInstance() {
        return instance;
    }

    private ThemeManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.model = new LauncherModel(this.context);
        this.applier = new ThemeApplier(this.context, model);
        this.theme = themeOf(PrefsStore.getDefault().getString(PREF_THEME, ThemeInfo.SYSTEM_PACKAGE));
    }

    /** Whether the live wallpaper service of that class is one of ours (the launcher's or a theme's). */
    public static boolean isOurLiveWallpaper(String className) {
        return THEME_WALLPAPER_SERVICE.equals(className)
                || (className != null && className.startsWith(ThemeInfo.SYSTEM_PACKAGE + "."));
    }

    // ---- model and icons ----

    public LauncherModel getModel() {
        return model;
    }

    public AppModel getAppModel() {
        return appModel;
    }

    public AppModel getCurrentAppModel() {
        return appModel;
    }

    public IconCache getIconCache() {
        return IconCache.getInstance(context);
    }

    public IconPackInfo getIconPack() {
        return IconPackInfo.getInstance();
    }

    public IconPackInfo getIconPackInfo() {
        return IconPackInfo.getInstance();
    }

    public IconStore getIconStore() {
        return iconStore;
    }

    public IconLoader getIconLoader() {
        return iconLoader;
    }

    public IconProcessor getIconProcessor() {
        return iconProcessor;
    }

    public AppLabelLoader getAppLabelLoader() {
        return appLabelLoader;
    }

    public AppInfoCache getAppInfoCache() {
        return appInfoCache;
    }

    // ---- desktop settings ----

    public Layout getLayout() {
        return layout;
    }

    /** Widgets may span the whole grid; previews are drawn at the launcher's icon size. */
    public ImageSpec getImageSpec() {
        int iconSize = Math.round(48 * context.getResources().getDisplayMetrics().density);
        return new ImageSpec(layout.columnCount, layout.rowCount, iconSize);
    }

    public ClockConfig getClockConfig() {
        return new ClockConfig(DateFormat.is24HourFormat(context));
    }

    public boolean isOnHomePage() {
        return Launcher.isOnDesktop();
    }

    // ---- theme ----

    public synchronized ThemeInfo getCurrentTheme() {
        return theme;
    }

    public synchronized ThemeInfo getTheme() {
        return theme;
    }

    public String getCurrentThemeName() {
        return getCurrentTheme().name;
    }

    public String getDefaultThemeName() {
        return ThemeInfo.systemTheme().name;
    }

    private static ThemeInfo themeOf(String packageName) {
        if (TextUtils.isEmpty(packageName) || ThemeInfo.SYSTEM_PACKAGE.equals(packageName)) {
            return ThemeInfo.systemTheme();
        }
        Object descriptions = AssetConfig.getMap("Themes").get("OnlineDescriptions");
        return ThemeInfo.create(packageName, descriptions instanceof Map ? (Map<?, ?>) descriptions : null);
    }

    /**
     * Makes the theme of that package the current one through ThemeApplier (a package the config
     * does not describe gives the system theme). Flag bits: 4 resets, 1 applies its wallpaper, 2
     * reloads the model so the icons follow (-1 does all); the model's reload announces the end.
     */
    public void applyTheme(String packageName, int flags) {
        ThemeInfo before = applier.getTheme();
        applier.setTheme(packageName, flags);
        synchronized (this) {
            theme = applier.getTheme();
        }
        if (applier.getTheme() == before) {
            model.applyTheme();
        }
    }

    /** Applies the current theme again: its wallpaper and icons. */
    public void applyChanges() {
        applyWallpaper();
        model.applyTheme();
    }

    /** Sets the current theme's static wallpaper, when the theme has one, in the background. */
    public void applyWallpaper() {
        final ThemeInfo current = getCurrentTheme();
        BackgroundExecutor.execute(() -> {
            IconTheme resources = current.getIconTheme(context);
            if (resources == null) {
                return;
            }
            Drawable drawable = resources.getDrawable("wallpaper_static");
            if (drawable == null) {
                drawable = resources.getDrawable("wallpaper");
            }
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                try {
                    WallpaperManager.getInstance(context).setBitmap(((BitmapDrawable) drawable).getBitmap());
                } catch (IOException | RuntimeException e) {
                    Logger.w("Themes", "Wallpaper not set: " + e);
                }
            }
        });
    }

    /** LAUNCHER_LIVE while one of our live wallpapers is the system wallpaper, else STATIC. */
    public WallpaperType getWallpaperType() {
        android.app.WallpaperInfo info = currentLiveWallpaper();
        return info != null && isOurLiveWallpaper(info.getComponent().getClassName())
                ? WallpaperType.LAUNCHER_LIVE : WallpaperType.STATIC;
    }

    public WallpaperType getType() {
        return getWallpaperType();
    }

    /** The name of the live wallpaper in use, "" when there is none. */
    public String getLiveWallpaperName() {
        android.app.WallpaperInfo info = currentLiveWallpaper();
        return info == null ? "" : String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    private android.app.WallpaperInfo currentLiveWallpaper() {
        try {
            return WallpaperManager.getInstance(context).getWallpaperInfo();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    // ---- upgrades and end ----

    public Upgrader getDataUpgrader() {
        return new Upgrader(PREF_DATA_VERSION);
    }

    public Upgrader getThemeUpgrader() {
        return new Upgrader(PREF_THEME_VERSION);
    }

    /** The app ends: the instance is let go. */
    public void onTerminate() {
        synchronized (ThemeManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    // ---- parts ----

    /** The desktop grid. */
    public static class Layout {
        public final int columnCount;
        public final int rowCount;

        Layout(int columnCount, int rowCount) {
            this.columnCount = columnCount;
            this.rowCount = rowCount;
        }
    }

    /** Whether the desktop clock shows 24-hour time (the system setting). */
    public static class ClockConfig {
        public final boolean is24HourFormat;

        ClockConfig(boolean is24HourFormat) {
            this.is24HourFormat = is24HourFormat;
        }
    }

    /** Brings stored data up to this app version once after an update (nothing to convert so far). */
    public class Upgrader {
        private final String key;

        Upgrader(String key) {
            this.key = key;
        }

        public void upgrade() {
            int current = BaseApplication.getCurrentVersionInfo().versionCode;
            PrefsStore prefs = PrefsStore.getDefault();
            if (prefs.getInt(key, 0) != current) {
                Logger.i("ThemeManager", "Upgrading " + key + " to " + current);
                prefs.putInt(key, current);
            }
        }
    }

    /** The user's icon choices: launcher or system icon per component, and downloaded feature icons. */
    public class IconStore {

        /** Components whose launcher icon (enabled) or system icon (disabled) the user chose; icons reload. */
        public void applyIconPackSelection(Set<ComponentName> enabled, Set<ComponentName> disabled, IconPackInfo user) {
            PrefsStore prefs = PrefsStore.getDefault();
            Set<String> on = readSet(prefs, PREF_ICONS_ENABLED);
            Set<String> off = readSet(prefs, PREF_ICONS_DISABLED);
            for (ComponentName cn : enabled) {
                on.add(cn.flattenToShortString());
                off.remove(cn.flattenToShortString());
            }
            for (ComponentName cn : disabled) {
                off.add(cn.flattenToShortString());
                on.remove(cn.flattenToShortString());
            }
            prefs.putString(PREF_ICONS_ENABLED, TextUtils.join(";", on));
            prefs.putString(PREF_ICONS_DISABLED, TextUtils.join(";", off));
            Set<ComponentName> changed = new HashSet<>(enabled);
            changed.addAll(disabled);
            for (ComponentName cn : changed) {
                appModel.apply(cn, user, null, true);
            }
        }

        private Set<String> readSet(PrefsStore prefs, String key) {
            Set<String> set = new HashSet<>();
            for (String item : prefs.getString(key, "").split(";")) {
                if (!item.isEmpty()) {
                    set.add(item);
                }
            }
            return set;
        }

        /** Remembers the icon to show for a feature (downloaded from that URL). */
        public void saveFeatureIcon(ComponentName component, String iconUrl) {
            PrefsStore.getDefault().putString("feature_icon_" + component.flattenToShortString(), iconUrl);
        }
    }

    /** Icons by their path: an image file, or an app's component ("pkg/.Activity") or package name. */
    public class IconLoader {
        /** The icon, or null when there is none. */
        public Drawable loadIcon(String path) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            if (new java.io.File(path).isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            }
            PackageManager pm = context.getPackageManager();
            try {
                ComponentName component = ComponentName.unflattenFromString(path);
                return component != null ? pm.getActivityIcon(component) : pm.getApplicationIcon(path);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    /** Makes a picture into a launcher icon (the launcher's icon size). */
    public class IconProcessor {
        public Bitmap process(Bitmap bitmap) {
            return PackageUtils.wrapBitmap(bitmap, context);
        }
    }

    /** App names. */
    public class AppLabelLoader {
        /** The app's name, or the package name when it is not installed. */
        public CharSequence getAppLabel(String packageName) {
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                return pm.getApplicationLabel(info);
            } catch (PackageManager.NameNotFoundException e) {
                return packageName;
            }
        }
    }

    /** App entries by package name. */
    public class AppInfoCache {
        /** The app's entry (name and icon); an entry with no label when it is not installed. */
        public AppInfo getAppInfo(String packageName) {
            AppInfo info = new AppInfo();
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
                info.label = pm.getApplicationLabel(app);
                info.componentName = pm.getLaunchIntentForPackage(packageName) != null
                        ? pm.getLaunchIntentForPackage(packageName).getComponent() : null;
            } catch (PackageManager.NameNotFoundException e) {
                info.label = null;
            }
            return info;
        }
    }
}
