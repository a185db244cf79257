/*
 * Opens as a blank system-dialog activity whose only job at creation is to show the boost-plus
 * clean dialog over an empty content view.
 */
package com.belbera.zodiac.launcher.ihs;

import android.os.Bundle;
import android.view.View;

import com.belbera.zodiac.launcher.boost.plus.BoostPlusCleanDialog;
import com.priledor.style.picscollage.SystemDialogActivity;

/**
 * Blank activity that hosts the boost-plus clean dialog.
 */
public class EmptyActivityForBoostPlusAnimation extends SystemDialogActivity {
    @Override
    public boolean shouldRegisterCloseReceiver() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        // The content view is already set before the dialog is shown, and the dialog is given this
        // activity.
        BoostPlusCleanDialog.show(this, 5);
    }
}
