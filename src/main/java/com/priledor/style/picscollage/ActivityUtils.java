/*
 * Helpers for an activity's window: finding the activity behind a context, coloring the status and
 * navigation bars, immersive full screen, and one validity check that is shared by its aliases and
 * by applyFullscreen. It also clears input-method references to a destroyed activity, and fades
 * the launcher's desktop as a page slides over it. Several public names only forward to one
 * implementation, so changing that implementation changes all of them.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/** Window appearance of the launcher screens and checks of an activity's state. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The activity a context belongs to, or null. */
    public static Activity getActivity(Context context) {
        // Follows the base context of each wrapper, so an activity wrapped in a themed or other
        // wrapper is still found; an application context or any non-wrapper ends the loop with
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Window getWindow(Context context) {
        Activity activity = getActivity(context);
        return activity == null ? null : activity.getWindow();
    }

    /** Draws the content under a transparent status bar. */
    public static void setupWindow(Activity activity) {
        AppConfig.setupWindow(activity.getWindow());
    }

    public static void applyTheme(Activity activity) {
        setupWindow(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        setupWindow(activity);
    }

    public static void setupActivity(Activity activity) {
        setupWindow(activity);
    }

    public static void register(Activity activity) {
        setupWindow(activity);
    }

    /** Before setContentView: no title, full screen. */
    public static void prepareFullscreen(Activity activity) {
        // requestWindowFeature has to be called before any content is added, or the platform
        // throws; that is why this must run before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Hides the system bars, content laid out under them. */
    public static void applyFullscreen(Activity activity) {
        // A null, finishing or destroyed activity is skipped, so a late call never touches its
        // window.
        if (isActivityInvalid(activity)) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing these flags;
        // the LAYOUT flags keep the content's size fixed while the bars come and go.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Black status bar with the given opacity (0..1). */
    public static void setStatusBarAlpha(Activity activity, float alpha) {
        // Example: alpha 0.5 gives round(127.5) = 128; alpha 1.3 gives 332, which is clamped to
        // 255; a negative alpha is clamped to 0.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255)));
        setStatusBarColor(activity, Color.argb(a, 0, 0, 0));
    }

    public static void setNavBarColor(Activity activity, int color) {
        setNavigationBarColor(activity.getWindow(), color);
    }

    public static void setNavigationBarColor(Window window, int color) {
        // A null window is ignored; getWindow(Context) returns null for a context that has no
        // activity.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }
    }

    /** Releases the input method's references to the destroyed activity's views. */
    public static void cleanUp(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each of these fields is cleared only when it holds a view whose context is this very
        // activity, so views that belong to other live activities are left alone.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // field absent on this platform version
            }
        }
    }

    /** Null, finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        // Every alias below returns this same check, so changing the rule here changes all of
        // them.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isUnavailable(Activity activity) {
        return isActivityInvalid(activity);
    }

    /**
     * The custom content page slides over the desktop: at progress 0 it is hidden, at 1 it covers
     * the desktop, whose pages and dock fade out in step.
     */
    public static void setScrollProgress(Launcher launcher, float progress) {
        if (launcher == null) {
            return;
        }
        // Progress is clamped to 0..1 before it is inverted: 0.25 gives alpha 0.75, and 1.5 gives
        // 0, so the alpha stays within 0..1.
        float alpha = 1f - Math.max(0f, Math.min(1f, progress));
        View workspace = launcher.getWorkspace();
        // Each view is null-checked on its own, so a missing workspace does not stop the hotseat
        // from fading, and the other way round.
        if (workspace != null) {
            workspace.setAlpha(alpha);
        }
        View hotseat = launcher.getHotseat();
        if (hotseat != null) {
            hotseat.setAlpha(alpha);
        }
    }
}
