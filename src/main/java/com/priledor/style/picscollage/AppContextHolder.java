/*
 * Three interchangeable getters, each returning BaseApplication's context; no state is kept here.
 */
package com.priledor.style.picscollage;

import android.content.Context;

/** Static access to the application context. */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static Context getAppContext() {
        return BaseApplication.getContext();
    }

    public static Context get() {
        return BaseApplication.getContext();
    }
}
