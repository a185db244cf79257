/*
 * Holds a Custom Tabs callback and a component name. getBinder dereferences the callback, so it
 * needs a non-null callback.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsCallback;

public final class CustomTabsSessionHolder {
    private ICustomTabsCallback callback;
    private ComponentName component;

    IBinder getBinder() {
        return callback.asBinder();
    }

    ComponentName getComponentName() {
        return component;
    }
}
