package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Handler;

public abstract class BaseIconCache {
    /**
     * Shared by all instances. It is created on first use of the class, so BaseApplication must
     * already hold a context by then.
     */
    static final IconCacheDbHelper dbHelper = new IconCacheDbHelper(BaseApplication.getAppContext());

    protected final Context context;
    final IconCacheDbHelper iconStore;
    final IconCache iconProvider;
    final int iconSize;
    final Handler handler;

    BaseIconCache(Context context, ImageSpec imageSpec) {
        this.context = context;
        iconStore = IconCacheDbHelper.getInstance(this.context);
        iconProvider = IconCache.getInstance(this.context);
        iconSize = imageSpec.iconSize;
        // Posted work runs on the looper from LauncherModel, not on the caller's thread.
        this.handler = new Handler(LauncherModel.getLooper());
    }
}
