package com.priledor.style.picscollage;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.belbera.zodiac.launcher.desktop.CellLayout;

/**
 * Pixel sizes of launcher icons and labels by where they show (desktop, dock, folder, app drawer
 * grid and list, hidden apps), and the label colours on light and dark wallpapers.
 */
public final class DisplayConfig {

    /** Radius of the dot drawn before a label that has news (the label badge). */
    public static final float indicatorRadius = dp(3);

    private DisplayConfig() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    private static int sp(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    /**
     * 52 dp, less where a desktop cell (a row of the pages between the Launcher's 64 dp drop bar and
     * 96 dp dock) can't hold it over its gap and a label line.
     */
    public static int getWorkspaceIconSize() {
        return Math.min(dp(52), (metrics().heightPixels - dp(64 + 96)) / CellLayout.DEFAULT_COUNT_Y
                - getWorkspaceDrawablePadding() - sp(18));
    }

    public static int getWorkspaceTextSize() {
        return sp(12);
    }

    public static int getWorkspaceDrawablePadding() {
        return dp(4);
    }

    public static int getHotseatIconSize() {
        return dp(52);
    }

    public static int getHotseatTextSize() {
        return sp(12);
    }

    public static int getHotseatDrawablePadding() {
        return dp(4);
    }

    public static int getFolderIconSize() {
        return dp(52);
    }

    public static int getFolderTextSize() {
        return sp(12);
    }

    public static int getFolderDrawablePadding() {
        return dp(4);
    }

    public static int getAllAppsIconSize() {
        return dp(48);
    }

    public static int getAllAppsTextSize() {
        return sp(12);
    }

    public static int getAllAppsDrawablePadding() {
        return dp(4);
    }

    public static int getAllAppsHorizontalIconSize() {
        return dp(40);
    }

    public static int getAllAppsHorizontalTextSize() {
        return sp(14);
    }

    public static int getAllAppsHorizontalTopPadding() {
        return dp(8);
    }

    public static int getAllAppsHorizontalDrawablePadding() {
        return dp(12);
    }

    public static int getHideIconSize() {
        return dp(48);
    }

    public static int getHideTextSize() {
        return sp(12);
    }

    /** Label colour on a dark wallpaper. */
    public static int getLightTextColor() {
        return 0xFFFFFFFF;
    }

    /** Label colour on a light wallpaper. */
    public static int getDarkTextColor() {
        return 0xDE000000;
    }
}
