package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * An app in the app drawer: a launchable activity, identified by its component, with its label
 * and icon.
 */
public class AppInfo extends ItemInfo {

    public ComponentName componentName;
    public CharSequence label;
    public Bitmap icon;

    public AppInfo() {
        itemType = ITEM_TYPE_APPLICATION;
    }

    @Override
    public ComponentName getTargetComponent() {
        return componentName != null ? componentName : super.getTargetComponent();
    }
}
