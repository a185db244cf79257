package com.priledor.style.picscollage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The resources of an installed theme package (icons, thumbnail, previews, wallpaper, flags),
 * looked up by resource name in that package.
 */
public class IconTheme {

    private final String packageName;
    private final Resources resources;

    private IconTheme(String packageName, Resources resources) {
        this.packageName = packageName;
        this.resources = resources;
    }

    /** The theme package's resources; null when the package is not installed. */
    public static IconTheme load(Context context, String packageName) {
        try {
            Context themeContext = context.createPackageContext(packageName, 0);
            return new IconTheme(packageName, themeContext.getResources());
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            Logger.w("Themes", "Theme package not found: " + packageName);
            return null;
        }
    }

    public static IconTheme of(Context context, String packageName) {
        return load(context, packageName);
    }

    public String getName() {
        return packageName;
    }

    /** The drawable (or mipmap) of that name in the theme; null when the theme has none. */
    public Drawable getDrawable(String name) {
        int id = identifier(name, "drawable");
        if (id == 0) {
            id = identifier(name, "mipmap");
        }
        return id == 0 ? null : resources.getDrawable(id, null);
    }

    /** The boolean resource of that name in the theme, or the default when it has none. */
    public boolean getBoolean(String name, boolean defaultValue) {
        int id = identifier(name, "bool");
        return id == 0 ? defaultValue : resources.getBoolean(id);
    }

    /** The integer resource of that name in the theme, or the default when it has none. */
    public int getInt(String name, int defaultValue) {
        int id = identifier(name, "integer");
        return id == 0 ? defaultValue : resources.getInteger(id);
    }

    private int identifier(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }
}
