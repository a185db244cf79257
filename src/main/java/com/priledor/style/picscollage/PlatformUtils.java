package com.priledor.style.picscollage;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** Facts about the platform the launcher runs on. */
public final class PlatformUtils {

    /** Whether the device language is written right to left (read when the class loads). */
    public static final boolean isRtl =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    private PlatformUtils() {
    }
}
