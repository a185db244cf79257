package com.priledor.style.picscollage;

/** What the launcher shares while it runs: the icon cache of the app's context. */
public final class AppState {

    private static AppState instance;

    private final IconCache iconCache;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    private AppState() {
        iconCache = IconCache.getInstance(BaseApplication.getContext());
    }

    public IconCache getIconCache() {
        return iconCache;
    }
}
