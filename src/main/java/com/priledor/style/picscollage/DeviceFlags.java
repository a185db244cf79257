package com.priledor.style.picscollage;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device classes the UI adapts to: a slow device is one the system marks as low on RAM or that
 * has at most four cores.
 */
public class DeviceFlags {

    public static boolean isSlowDevice() {
        ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return (am != null && am.isLowRamDevice()) || Runtime.getRuntime().availableProcessors() <= 4;
    }
}
