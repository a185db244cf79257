package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One launcher theme: its package and the store description the config gives for it
 * ("Themes/OnlineDescriptions", keyed by package name). The launcher's own look is the system
 * theme (this app's package); every other theme is a separate theme package.
 */
public class ThemeInfo {

    /** The launcher's own package: the system theme. */
    public static final String SYSTEM_PACKAGE = "com.belbera.zodiac.launcher";

    public String packageName;
    public String id;
    public String name;
    public String title;
    public String subtitle;
    public String iconUrl;
    public String thumbnailUrl;
    public String coverUrl;
    public ArrayList<String> imageUrls = new ArrayList<>();
    public ArrayList<String> previewUrls = new ArrayList<>();
    public int likeCount;
    public int downloadCount;
    public int sortId;
    /** 0 nothing to mark, 1 updated, 2 new since the list was last seen. */
    public int status;
    /** When the user last applied it (ms), 0 never. */
    public long appliedTime;

    private boolean featured;
    private boolean promoted;
    private boolean hot;
    private boolean isNew;
    private boolean liveWallpaper;
    private boolean animated;

    /**
     * The theme of that package with its description from the config's description map (the
     * map's entry under the package name); without a description only the package is known, so
     * the theme has no name and is not valid.
     */
    @SuppressWarnings("rawtypes")
    public static ThemeInfo create(String packageName, Map descriptions) {
        ThemeInfo theme = new ThemeInfo();
        theme.packageName = packageName;
        theme.id = packageName;
        Object entry = descriptions == null ? null : descriptions.get(packageName);
        if (entry instanceof Map) {
            Map d = (Map) entry;
            theme.id = string(d, "Id", packageName);
            theme.name = string(d, "Name", packageName);
            theme.title = string(d, "Title", theme.name);
            theme.subtitle = string(d, "Subtitle", "");
            theme.iconUrl = string(d, "IconUrl", null);
            theme.thumbnailUrl = string(d, "ThumbnailUrl", null);
            theme.coverUrl = string(d, "CoverUrl", null);
            theme.imageUrls = strings(d.get("ImageUrls"));
            theme.previewUrls = strings(d.get("PreviewUrls"));
            theme.likeCount = number(d, "LikeCount");
            theme.downloadCount = number(d, "DownloadCount");
            theme.sortId = number(d, "SortId");
            theme.featured = flag(d, "Featured");
            theme.promoted = flag(d, "Promoted");
            theme.hot = flag(d, "Hot");
            theme.isNew = flag(d, "New");
            theme.liveWallpaper = flag(d, "LiveWallpaper");
            theme.animated = flag(d, "Animated");
        }
        if (theme.title == null) {
            theme.title = theme.name;
        }
        return theme;
    }

    /** The launcher's own look. */
    public static ThemeInfo systemTheme() {
        ThemeInfo theme = new ThemeInfo();
        theme.packageName = SYSTEM_PACKAGE;
        theme.id = SYSTEM_PACKAGE;
        theme.name = "Default";
        theme.title = "Default";
        return theme;
    }

    /** The row of the launcher's own look in the list of the user's themes. */
    public static ThemeInfo createDefault() {
        return systemTheme();
    }

    public boolean isValid() {
        return packageName != null && !packageName.isEmpty() && name != null && !name.isEmpty();
    }

    /** A theme package other than the launcher's own look. */
    public boolean isThemed() {
        return !SYSTEM_PACKAGE.equals(packageName);
    }

    public boolean isCustomTheme() {
        return isThemed();
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isLiveWallpaper() {
        return liveWallpaper;
    }

    public boolean isAnimated() {
        return animated;
    }

    /** The theme package's resources (this app's own for the system theme); null when not installed. */
    public IconTheme getIconTheme(Context context) {
        return IconTheme.load(context, packageName);
    }

    /** The theme package's resources for a theme package; null for the launcher's own look. */
    public IconTheme loadIconTheme(Activity activity) {
        return isThemed() ? IconTheme.load(activity, packageName) : null;
    }

    /** The same theme: another ThemeInfo of the same package, or the package name itself. */
    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return o.equals(packageName);
        }
        return o instanceof ThemeInfo && packageName != null && packageName.equals(((ThemeInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "ThemeInfo{" + packageName + "}";
    }

    @SuppressWarnings("rawtypes")
    private static String string(Map d, String key, String def) {
        Object v = d.get(key);
        return v == null ? def : v.toString();
    }

    @SuppressWarnings("rawtypes")
    private static int number(Map d, String key) {
        Object v = d.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("rawtypes")
    private static boolean flag(Map d, String key) {
        Object v = d.get(key);
        return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString());
    }

    private static ArrayList<String> strings(Object v) {
        ArrayList<String> list = new ArrayList<>();
        if (!(v instanceof List)) {
            return list;
        }
        for (Object item : (List<?>) v) {
            if (item != null) {
                list.add(item.toString());
            }
        }
        return list;
    }
}
