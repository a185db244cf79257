package com.priledor.style.picscollage;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Shared UI setup of processes that show activities: keeps the display metrics the views scale
 * with.
 */
public class UiComponents {
    private static DisplayMetrics displayMetrics;

    public static void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
