package com.priledor.style.picscollage;

import android.widget.Toast;

/**
 * Shows short (or, with duration 1, long) toasts with the application context, so any code can
 * call it without an activity.
 */
public class ToastUtil {
    public static void show(int resId) {
        show(BaseApplication.getContext().getString(resId));
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    public static void show(String text, int duration) {
        Toast.makeText(BaseApplication.getContext(), text, duration).show();
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(String text, int duration) {
        show(text, duration);
    }
}
