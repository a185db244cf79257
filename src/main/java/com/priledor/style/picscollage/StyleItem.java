/*
 * A plain data holder for one entry: an icon, title, description and two flags, all public and
 * mutable after construction.
 */
package com.priledor.style.picscollage;

import android.graphics.drawable.Drawable;

public class StyleItem {
    public Drawable icon;

    public String title;

    public String description;

    public boolean enabled;

    public boolean highlighted;

    /**
     * With this constructor highlighted keeps its default of false; use the five-argument
     * constructor to set it.
     */
    public StyleItem(Drawable icon, String title, String description, boolean enabled) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.enabled = enabled;
    }

    public StyleItem(Drawable icon, String title, String description, boolean enabled, boolean highlighted) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.enabled = enabled;
        this.highlighted = highlighted;
    }
}
