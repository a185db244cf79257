/*
 * Holds one app row's data for a list: package name, display title, a progress value, a selection
 * flag and an icon looked up from the package once, when the item is built.
 */
package com.priledor.style.picscollage;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppItem implements Serializable {
    private CharSequence title;
    private String packageName;
    private double progress;
    private Drawable icon = null;
    private boolean selected;

    /**
     * The icon is fetched here and never refreshed, and no setter can change the package or icon
     * later; a null package leaves the icon null.
     */
    AppItem(String packageName) {
        this.packageName = packageName;
        this.icon = this.packageName != null ? PackageUtils.getAppIcon(this.packageName) : null;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return this.progress;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
