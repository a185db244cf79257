/*
 * Shows a two-row multi-choice dialog whose ticks start from PageConfig's current flags. Each tick
 * at once writes the matching PageConfig flag and logs the option name with its new state, so OK
 * only closes the dialog and nothing is saved there.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Desktop options: the notification toolbar and the clean center of the desktop; each ticked
 * option is saved at once.
 */
public class DesktopOptionsDialog {
    private final Activity activity;

    public DesktopOptionsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        String[] options = {"Notification toolbar", "Clean center"};
        boolean[] checked = {PageConfig.isNotificationToolbarEnabled(), PageConfig.isCleanCenterEnabled()};
        new AlertDialog.Builder(activity)
                .setTitle("Desktop options")
                .setMultiChoiceItems(options, checked, (dialog, which, isChecked) -> {
                    // which is the row index into options, so 0 is the toolbar and any other
                    // value, here only 1, is the clean center.
                    if (which == 0) {
                        PageConfig.setNotificationToolbarEnabled(isChecked);
                    } else {
                        PageConfig.setCleanCenterEnabled(isChecked);
                    }
                    Analytics.logEvent("LauncherSettings_DesktopOption_Changed", "option", options[which],
                            "on", String.valueOf(isChecked));
                })
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
