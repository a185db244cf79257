package com.priledor.style.picscollage;

import android.content.ComponentName;

/** Decides which apps an app list takes in. */
public interface AppFilter {
    boolean accept(ComponentName componentName);
}
