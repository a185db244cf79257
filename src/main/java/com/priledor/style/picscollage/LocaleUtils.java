/*
 * Tells whether the default locale's script runs right to left, so layouts can mirror.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/** The language direction of the user's locale. */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
