package com.priledor.style.picscollage;

import android.app.Dialog;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Base of the app's screens that colour the status bar when they are created. */
public class BaseActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
    }

    private Dialog shownDialog;

    private final List<Dialog> shownDialogs = new ArrayList<>();

    /** Shows a built dialog over this screen (not once it is finishing); it is dismissed with the screen. */
    public void showDialog(Dialog dialog) {
        if (dialog == null || isFinishing()) {
            return;
        }
        shownDialog = dialog;
        shownDialogs.add(dialog);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        shownDialog = null;
        for (Dialog d : shownDialogs) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        shownDialogs.clear();
        super.onDestroy();
    }

    /** Dismisses the dialog shown through showDialog if it still shows. */
    public void dismissStaleDialog() {
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        shownDialog = null;
    }

    /** Colours the status bar; the theme's colour unless a screen sets its own. */
    protected void applyStatusBarColor() {
    }
}
