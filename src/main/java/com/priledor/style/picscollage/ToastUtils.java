/*
 * Shows toasts with the application context, so callers need no activity. Like any Toast.makeText
 * call, it must run on a thread with a Looper.
 */
package com.priledor.style.picscollage;

import android.widget.Toast;

/** Short or long toasts with the application context. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        Toast.makeText(BaseApplication.getContext(), text, duration).show();
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        // The resource id goes straight to Toast.makeText, which resolves the string itself.
        Toast.makeText(BaseApplication.getContext(), resId, duration).show();
    }

    /**
     * The showToast overloads do the same as show with the same arguments.
     */
    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        show(text, duration);
    }

    public static void showToast(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }
}
