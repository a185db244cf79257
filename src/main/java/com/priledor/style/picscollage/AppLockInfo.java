package com.priledor.style.picscollage;

import android.graphics.Bitmap;

/**
 * An app the app lock may protect: its package, name and icon.
 */
public class AppLockInfo {
    public final String packageName;
    public final CharSequence appName;
    public final Bitmap icon;

    public AppLockInfo(String packageName, CharSequence appName, Bitmap icon) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
    }
}
