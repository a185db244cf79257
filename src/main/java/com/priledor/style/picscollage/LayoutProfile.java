package com.priledor.style.picscollage;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

/**
 * Sizes of the desktop on this screen: icons and labels of the desktop and the app drawer, and
 * the height of the bottom menu panel.
 */
public class LayoutProfile {

    /** Screen density, rounded down (1, 2, 3...). */
    public int density;
    public int iconSize;
    public int iconTextSize;
    public int allAppsIconSize;
    public int allAppsTextSize;
    private final int height;
    private final int panelHeight;

    public LayoutProfile(DisplayMetrics metrics) {
        density = Math.max(1, (int) metrics.density);
        iconSize = Math.round(52 * metrics.density);
        iconTextSize = 12;
        allAppsIconSize = Math.round(48 * metrics.density);
        allAppsTextSize = 12;
        height = metrics.heightPixels;
        panelHeight = Math.round(200 * metrics.density);
    }

    /** Height of the screen, in pixels. */
    public int getHeight() {
        return height;
    }

    /** Layout params of a bottom menu panel page: full width, panel height, at the bottom. */
    public FrameLayout.LayoutParams getLayoutParams(Activity activity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, panelHeight);
        lp.gravity = android.view.Gravity.BOTTOM;
        return lp;
    }
}
