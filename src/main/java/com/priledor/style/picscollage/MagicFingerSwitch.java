/*
 * Enables the touch effect exactly when LauncherApplication.isWallpaperOrNutFlavor() returns true.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.LauncherApplication;

public class MagicFingerSwitch {
    public static boolean isEnabled() {
        return LauncherApplication.isWallpaperOrNutFlavor();
    }
}
