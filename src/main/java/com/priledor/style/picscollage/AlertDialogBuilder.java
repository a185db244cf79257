package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Entry points that start an {@link AlertDialog2.AlertBuilder}; with, create and from are the same
 * builder under the names the callers use.
 */
public final class AlertDialogBuilder {

    private AlertDialogBuilder() {
    }

    public static AlertDialog2.AlertBuilder with(Context context) {
        return new AlertDialog2.AlertBuilder(context);
    }

    public static AlertDialog2.AlertBuilder with(Context context, int theme) {
        return new AlertDialog2.AlertBuilder(context, theme);
    }

    public static AlertDialog2.AlertBuilder create(Context context) {
        return new AlertDialog2.AlertBuilder(context);
    }

    public static AlertDialog2.AlertBuilder create(Context context, int theme) {
        return new AlertDialog2.AlertBuilder(context, theme);
    }

    public static AlertDialog2.AlertBuilder from(Context context) {
        return new AlertDialog2.AlertBuilder(context);
    }
}
