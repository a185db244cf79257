package com.priledor.style.picscollage;

import android.os.Build;

/** Facts about the device that screens adapt to. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The screen's height in pixels. */
    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * Whether memory figures of other apps must not be shown: from Android 8.0 an app can no
     * longer read other apps' memory use, so a boosted amount could not be measured.
     */
    public static boolean shouldHideMemoryValue() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
