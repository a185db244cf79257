package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Entry points that start an {@link SimpleAlertDialog.AlertBuilder}; with, create and from are the same
 * builder under the names the callers use.
 */
public final class AlertDialogBuilder {

    private AlertDialogBuilder() {
    }

    public static SimpleAlertDialog.AlertBuilder with(Context context) {
        return new SimpleAlertDialog.AlertBuilder(context);
    }

    public static SimpleAlertDialog.AlertBuilder with(Context context, int theme) {
        return new SimpleAlertDialog.AlertBuilder(context, theme);
    }

    public static SimpleAlertDialog.AlertBuilder create(Context context) {
        return new SimpleAlertDialog.AlertBuilder(context);
    }

    public static SimpleAlertDialog.AlertBuilder create(Context context, int theme) {
        return new SimpleAlertDialog.AlertBuilder(context, theme);
    }

    public static SimpleAlertDialog.AlertBuilder from(Context context) {
        return new SimpleAlertDialog.AlertBuilder(context);
    }
}
