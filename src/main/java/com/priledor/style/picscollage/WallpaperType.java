package com.priledor.style.picscollage;

/**
 * Kind of the wallpaper set by the app: a static picture, or the launcher's live wallpaper.
 */
public enum WallpaperType {
    STATIC,
    LAUNCHER_LIVE
}
