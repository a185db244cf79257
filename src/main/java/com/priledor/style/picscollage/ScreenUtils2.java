/*
 * Static screen helpers for display rotation, view-to-bitmap capture, on-screen view edges, action
 * bar height, centering scrolls and notch detection. initScreenMetrics fills the static size and
 * density fields that dpToPx, pxToDp and getScreenRatio read, so it must run first. Until it does,
 * density is 1 and both sizes are 0. Notch detection uses the display-cutout API from API 28 and
 * per-manufacturer checks below it.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils2 {

    public static int getDisplayRotationDegrees() {
        int rotationInt;

        // A missing WindowManager is treated as ROTATION_0, giving 0 degrees.
        WindowManager wm = (WindowManager) BaseApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            rotationInt = wm.getDefaultDisplay().getRotation();
        } else {
            rotationInt = 0;
        }

        int degrees = 0;
        switch (rotationInt) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    public static Bitmap drawViewToBitmap(View view) {
        Bitmap bitmap = null;

        if (view != null) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // Re-measures with EXACTLY specs at the current size and lays the view out at its
            // current position, so the measured size matches the view before the cache is read.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            view.getWidth(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                            view.getHeight(),
                            View.MeasureSpec.EXACTLY));

            view.layout((int) view.getX(), (int) view.getY(),
                    (int) view.getX() + view.getMeasuredWidth(),
                    (int) view.getY() + view.getMeasuredHeight());

            // A null view or a zero measured width or height returns null.
            if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                bitmap = Bitmap.createBitmap(
                        view.getDrawingCache(),
                        0,
                        0,
                        view.getMeasuredWidth(),
                        view.getMeasuredHeight());
                view.setDrawingCacheEnabled(false);
                view.destroyDrawingCache();
            }
        }
        return bitmap;
    }

    public static int screenDensityDpi;
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity = 1f;

    public static void initScreenMetrics(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas taken by system bars.
        display.getRealMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensityDpi = metrics.densityDpi;
        screenDensity = metrics.density;
    }

    public static int getViewScreenTop(View view) {
        int[] viewLoc = new int[2];
        view.getLocationOnScreen(viewLoc);

        return viewLoc[1];
    }

    public static int getViewScreenBottom(View view) {
        int[] viewloc = new int[2];
        view.getLocationOnScreen(viewloc);
        int height = view.getHeight();

        // Rounds the rotation, then applies % 360, which keeps the sign: -90 stays -90 and 450
        // becomes 90. getLocationOnScreen gives where the view's own top-left corner lands after
        // the clockwise rotation. At 180 and 270, and at -90 and -180, that corner sits on the
        // bottom edge, so its y is returned as is; otherwise height is added.
        int angle = Math.round(view.getRotation()) % 360;
        switch (angle) {
            case 0:
                return viewloc[1] + height;
            case 90:
                return viewloc[1] + height;
            case 180:
                return viewloc[1];
            case 270:
                return viewloc[1];
            case -90:
                return viewloc[1];
            case -270:
                return viewloc[1] + height;
            case -180:
                return viewloc[1];
            default:
                return viewloc[1] + height;
        }
    }

    public static int getActionBarHeight(Activity activity) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (activity != null) {
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
            }
        }
        // Falls back to a dimension resource when there is no activity, the theme lacks
        // actionBarSize, or the size resolves to 0.
        if (actionBarHeight <= 0) {
            actionBarHeight = (int) BaseApplication.getContext().getResources().getDimension(R.dimen.camera_preview_margin_top_when_ratio_1_1);
        }
        return actionBarHeight;
    }

    public static float getScreenRatio() {
        // Height over width, e.g. 2340 / 1080 ≈ 2.17; before initScreenMetrics this is 0 / 0,
        // which is NaN for floats.
        return (float) screenHeight / screenWidth;
    }

    public static int pxToDp(float pxValue) {
        // Adds 0.5 to round to the nearest value: 100px at density 3 is 33.3 + 0.5, giving 33.
        return (int) (pxValue / screenDensity + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        // Same rounding: 1dp at density 2.75 is 2.75 + 0.5 = 3.25, giving 3px.
        return (int) (dpValue * screenDensity + 0.5f);
    }

    public static void scrollToCenter(RecyclerView recyclerView, View view, int containerSize, boolean isHorizon, boolean smooth) {
        int dx = 0, dy = 0;
        if (isHorizon) {
            int imageWidth = view.getWidth();
            // Scroll distance that puts the view's center at the container's center. For a
            // container of 1080 and a width of 200, a left of 700 gives 700 - (540 - 100) = 260.
            dx = view.getLeft() - (containerSize / 2 - imageWidth / 2);
        } else {
            int imageHeight = view.getHeight();
            dy = view.getTop() - (containerSize / 2 - imageHeight / 2);
        }
        if (smooth) {
            recyclerView.smoothScrollBy(dx, dy);
        } else {
            recyclerView.scrollBy(dx, dy);
        }
    }

    public static boolean hasNotch(Activity activity) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 on, any reported display cutout counts as a notch.
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null)
                ret = true;
        } else {
            // Below API 28 the manufacturer string picks a vendor check; an empty or unrecognized
            // manufacturer gives false.
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                ret = hasHuaweiNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                ret = hasXiaomiNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                ret = hasOppoNotch(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                ret = hasVivoNotch(activity);
            }
        }
        return ret;
    }

    private static boolean hasVivoNotch(Activity activity) {
        try {
            // Calls a vendor feature query through reflection; any failure is printed and treated
            // as no notch.
            Class<?> clazz = Class.forName("android.util.FtFeature");
            Method get = clazz.getMethod("isFeatureSupport", int.class);
            return (boolean) get.invoke(clazz, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasOppoNotch(Activity activity) {
        // Asks the package manager for a vendor system feature, with no reflection.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasXiaomiNotch(Activity activity) {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getInt = clazz.getMethod("getInt", String.class, int.class);
            // Reads a system property through reflection with a default of 1, so a device lacking
            // the property counts as notched.
            ret = (int) getInt.invoke(clazz, "ro.miui.notch", 1) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasHuaweiNotch(Activity activity) {
        boolean isSuccess = false;
        try {
            // Loads the vendor class through the activity's class loader; any exception is
            // swallowed and gives false.
            Class<?> clazz = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = clazz.getMethod("hasNotchInScreen");
            isSuccess = (boolean) get.invoke(clazz);
        } catch (Exception e) {
        }
        return isSuccess;
    }
}
