package com.priledor.style.picscollage;

/**
 * State of a theme as its detail page shows it (download, downloading, apply, current).
 * currentTheme is the package of the theme in use, kept up to date by CurrentTheme.
 */
public enum ThemeState {
    DOWNLOAD,
    DOWNLOADING,
    APPLY,
    CURRENT;

    public static volatile String currentTheme;
}
