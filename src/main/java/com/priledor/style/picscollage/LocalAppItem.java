/*
 * List row of view type 60 that holds an app's styled name, its package name and its icon
 * drawable; the constructor takes the package before the icon.
 */
package com.priledor.style.picscollage;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

public class LocalAppItem implements ListItem {
    public Spanned name;
    public Drawable icon;
    public String packageName;

    public LocalAppItem(Spanned name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    @Override
    public int getViewType() {
        return 60;
    }
}
