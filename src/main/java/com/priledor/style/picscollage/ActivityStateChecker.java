/*
 * Sets a page's status-bar color through its window flags; setup pairs a transparent color with
 * layout flags so the content extends under the bar.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar set-up of full-screen pages.
 */
public final class ActivityStateChecker {

    private ActivityStateChecker() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent-status flag makes setStatusBarColor have no effect, so it is cleared
        // first; the draws-backgrounds flag lets the window paint the bar itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Lets the page draw under a transparent status bar. */
    public static void setup(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // OR-ing with the current value keeps flags the decor view already has; LAYOUT_STABLE
        // keeps the insets constant while the bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
