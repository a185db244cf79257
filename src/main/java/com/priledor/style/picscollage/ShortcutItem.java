package com.priledor.style.picscollage;

import android.content.Context;

/**
 * A built-in feature placed on the desktop as a plain shortcut: the feature's title, launch intent
 * and icon (made now when the feature item carries none, e.g. a themed item from forId).
 */
public class ShortcutItem extends ShortcutInfo {

    public ShortcutItem(FeatureInfo feature) {
        Context context = BaseApplication.getContext();
        title = feature.title != null ? feature.title : FeatureInfo.getTitle(context, feature.featureName);
        contentDescription = title;
        intent = feature.getIntent();
        iconBitmap = feature.icon != null ? feature.icon
                : FeatureInfo.getIcon(context, feature.featureName, IconPackInfo.getInstance());
        setIcon(iconBitmap);
    }
}
