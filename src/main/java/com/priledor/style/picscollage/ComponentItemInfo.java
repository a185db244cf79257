/*
 * An app entry that also carries the component name it refers to.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;

public class ComponentItemInfo extends AppEntry {
    public ComponentName componentName;
}
