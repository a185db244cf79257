package com.priledor.style.picscollage;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the display density of the device.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
