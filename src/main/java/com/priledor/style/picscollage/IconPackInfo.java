package com.priledor.style.picscollage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;

/**
 * The user profile whose apps the launcher shows, and the icons it shows for them: keys of
 * launcher items pair a component with it (AppComponentKey), and icons of packages come from it.
 * The launcher shows the apps of the user it runs as, so there is one instance.
 */
public final class IconPackInfo {

    private static volatile IconPackInfo instance;

    /** Name of the icons in use, shown in the settings: the system's own app icons. */
    public final String label;
    private final UserHandle user;

    private IconPackInfo(UserHandle user, String label) {
        this.user = user;
        this.label = label;
    }

    public static IconPackInfo getInstance() {
        if (instance == null) {
            synchronized (IconPackInfo.class) {
                if (instance == null) {
                    Context context = BaseApplication.getContext();
                    String label = context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
                    instance = new IconPackInfo(Process.myUserHandle(), label);
                }
            }
        }
        return instance;
    }

    public static IconPackInfo getUserHelper() {
        return getInstance();
    }

    public UserHandle getUser() {
        return user;
    }

    /** The package's app icon; null when the package is not installed. */
    public Drawable getIcon(String packageName) {
        try {
            return BaseApplication.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IconPackInfo && ((IconPackInfo) o).user.equals(user);
    }

    @Override
    public int hashCode() {
        return user.hashCode();
    }

    @Override
    public String toString() {
        return "IconPackInfo{" + user + "}";
    }
}
