/*
 * Wraps one AlertDialog built in the constructor. The actions are read from their fields only when
 * a button or the back key fires, so setOnConfirm and setOnCancel may be called at any time before
 * that.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks before data-usage consent is revoked: confirm runs the confirm action, cancel (or the back
 * key) the cancel action.
 */
public class RevokeDialog {

    private final AlertDialog dialog;
    private Runnable onConfirm;
    private Runnable onCancel;

    public RevokeDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Stop using your data?")
                .setMessage("Without your consent the app can no longer work and will close.")
                .setPositiveButton("Revoke", (d, which) -> {
                    // With no action set, the button only closes the dialog.
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton("Keep", (d, which) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .setOnCancelListener(d -> {
                    // The back key cancels the dialog and lands here, while the Keep button
                    // dismisses it instead, so onCancel runs once per close.
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .create();
    }

    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The guard makes a dismiss of a dialog that is not showing do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
