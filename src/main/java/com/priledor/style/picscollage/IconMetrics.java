package com.priledor.style.picscollage;

import android.util.DisplayMetrics;

/**
 * Pixel sizes of a desktop icon: the icon, its label text and the gap between them.
 */
public class IconMetrics {
    public int iconSizePx;
    public int iconTextSizePx;
    public int iconDrawablePaddingPx;

    public IconMetrics(DisplayMetrics metrics) {
        iconSizePx = DisplayConfig.getWorkspaceIconSize();
        iconTextSizePx = Math.round(12 * metrics.scaledDensity);
        iconDrawablePaddingPx = Math.round(4 * metrics.density);
    }
}
