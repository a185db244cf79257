/*
 * Converts dp to pixels and reports screen sizes, system bar heights, locale and layout direction.
 * Most answers come from the application context's display metrics, or from the system's metrics
 * while BaseApplication has no context yet. getWidth and getHeight instead read the default
 * display's real size, system bars included.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/** Screen sizes, density conversions and layout direction. */
public final class DisplayUtils {

    /** Screen width in pixels, read when the class is loaded. */
    public static int screenWidth = metrics().widthPixels;

    private DisplayUtils() {
    }

    /**
     * Falls back to the system resources so that callers running before the application context
     * exists, such as the static screenWidth field, still get metrics.
     */
    private static DisplayMetrics metrics() {
        Context context = BaseApplication.getContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // When the window service is unavailable, this copies the resource metrics, which may
        // leave out the system bars.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm.setTo(context.getResources().getDisplayMetrics());
        }
        return dm;
    }

    public static float getDensity() {
        return metrics().density;
    }

    /**
     * Worked example: 3 dp at density 2.75 gives 8.25, which rounds to 8 px.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * getDensity());
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Full display width, system bars included. */
    public static int getWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /** Full display height, system bars included. */
    public static int getHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework defines no such dimen, so the method then
        // returns 0 rather than throwing.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Only the first locale of the configuration's list is used, with the JVM default when
        // that list is empty.
        return config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
    }

    public static boolean isRtl() {
        // This reads the default locale, not a context's configuration, so it can disagree with
        // getLocale.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Tablet: smallest width of 600 dp or more. */
    public static boolean isTablet() {
        Context context = BaseApplication.getContext();
        Configuration config = context != null ? context.getResources().getConfiguration() : Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    /** Narrow screen: less than 360 dp wide. */
    public static boolean isNarrowScreen() {
        DisplayMetrics dm = metrics();
        // Worked example: 1080 px at density 3 gives 360 dp, which is not narrow; 720 px at
        // density 2.25 gives 320 dp, which is narrow.
        return dm.widthPixels / dm.density < 360;
    }

    /**
     * How far the desktop's quick-settings panel travels when it slides in or out: a quarter of
     * the launcher window's height (of the screen before the window is laid out).
     */
    public static int getPanelOffset(Launcher launcher) {
        // The decor view's height is 0 until the window is laid out, so the screen height is used
        // in its place. For example, a height of 2000 gives a travel of 500.
        int height = launcher.getWindow() != null ? launcher.getWindow().getDecorView().getHeight() : 0;
        if (height <= 0) {
            height = getScreenHeight(launcher);
        }
        return height / 4;
    }
}
