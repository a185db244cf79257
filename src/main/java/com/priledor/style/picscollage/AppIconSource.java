/*
 * Contract for an app entry that loads its icon at a given dpi and reports its component, label
 * and icon pack.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;

public interface AppIconSource {
    Drawable loadIcon(Context context, int iconDpi);
    ComponentName getComponentName();
    CharSequence getLabel();
    IconPackInfo getIconPack();
}
