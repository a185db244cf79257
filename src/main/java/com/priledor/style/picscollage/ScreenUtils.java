/*
 * Reports display metrics, converts dp to pixels and caches the full physical screen size. On
 * first use, either size getter fills both cached values from the default display's metrics. It
 * then overwrites them with the raw size read through reflection, so one call serves both getters
 * afterwards.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

  /**
   * Zero marks a size that has not been computed yet; once filled, the values are kept for the
   * rest of the process.
   */
  private static int cachedInt = 0;
  private static int cachedHeight = 0;
  private static int cachedWidth = 0;

  public static DisplayMetrics getDisplayMetrics2() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getDisplay().getMetrics(displayMetrics);
    return displayMetrics;
  }

  public static Display getDisplay() {
    return ((WindowManager) BaseApplication.getContext().getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay();
  }

  /**
   * 将给定的DP值换算为对应的像素值
   */
  public static int dpToPx(int dpVal) {
    // applyDimension multiplies by the display density and Math.round rounds half up: 10dp at
    // density 2.0 gives 20px, and 3dp at density 1.5 gives 4.5, which rounds to 5.
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, BaseApplication.getContext().getResources()
        .getDisplayMetrics()));
  }

  /**
   * 获取屏幕的高度
   */
  public static int getScreenHeight() {
    if (cachedHeight == 0) {
      Display display = getDisplay();
      DisplayMetrics displayMetrics = getDisplayMetrics2();
      cachedWidth = displayMetrics.widthPixels;
      cachedHeight = displayMetrics.heightPixels;
      // Below API 17 the reflected getRawWidth and getRawHeight are used; from API 17 getRealSize
      // fills a Point. If reflection throws, the DisplayMetrics values set just above are kept.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
          cachedWidth =
              (Integer) Display.class.getMethod("getRawWidth").invoke(display);
          cachedHeight =
              (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (Exception ignored) {
        }
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
          Point realSize = new Point();
          Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
          cachedWidth = realSize.x;
          cachedHeight = realSize.y;
        } catch (Exception ignored) {
        }
      }
    }
    return cachedHeight;
  }

  /**
   * 获取屏幕的宽度
   */
  public static int getScreenWidth() {
    // Repeats the fill in getScreenHeight, keyed on the width cache; both getters write both
    // fields.
    if (cachedWidth == 0) {
      Display display = getDisplay();
      DisplayMetrics displayMetrics = getDisplayMetrics2();
      cachedWidth = displayMetrics.widthPixels;
      cachedHeight = displayMetrics.heightPixels;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
          cachedWidth =
              (Integer) Display.class.getMethod("getRawWidth").invoke(display);
          cachedHeight =
              (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (Exception ignored) {
        }
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
          Point realSize = new Point();
          Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
          cachedWidth = realSize.x;
          cachedHeight = realSize.y;
        } catch (Exception ignored) {
        }
      }
    }
    return cachedWidth;
  }
}
