package com.priledor.style.picscollage;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window flags of pages that lay out behind the status bar.
 */
public final class AppSettings {

    private AppSettings() {
    }

    public static void applyWindowFlags(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}
