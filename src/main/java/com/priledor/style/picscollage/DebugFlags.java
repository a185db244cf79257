/*
 * Static switches for optional debug logging; WallpaperHelper checks debugWallpaper before logging
 * screen, bitmap and crop sizes.
 */
package com.priledor.style.picscollage;

class DebugFlags {
    static boolean debugTheme = false;
    static boolean debugLayout = false;
    static boolean debugScroll = false;
    // Debug wallpaper related.
    static boolean debugWallpaper = false;
    static boolean debugTrace = false;
    static boolean debugCache = false;
}
