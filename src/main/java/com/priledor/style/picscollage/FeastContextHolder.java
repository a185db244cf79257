package com.priledor.style.picscollage;

import android.content.Context;

/** The application context the house-ad library loads its pictures with. */
public class FeastContextHolder {
    private static final FeastContextHolder INSTANCE = new FeastContextHolder();

    public static FeastContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return BaseApplication.getContext();
    }
}
