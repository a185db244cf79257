package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * Picks the desktop grid (columns x rows), kept as "desktop_grid" ("4x5"...) for the desktop; the
 * settings row shows the choice. The 5-column grids leave no room for dock labels, so choosing
 * one turns the dock-label switch off.
 */
public class DesktopGridDialog {
    static final String[] GRIDS = {"4x4", "4x5", "5x5", "5x6"};

    private final Activity activity;
    private final SwitchCompat hotseatLabelSwitch;

    public DesktopGridDialog(Activity activity, SwitchCompat hotseatLabelSwitch) {
        this.activity = activity;
        this.hotseatLabelSwitch = hotseatLabelSwitch;
    }

    public void show() {
        String current = PrefsStore.getInstance(AppConstants.APP_CONTEXT).getString("desktop_grid", "");
        int checked = java.util.Arrays.asList(GRIDS).indexOf(current);
        new AlertDialog.Builder(activity)
                .setTitle("Desktop grid")
                .setSingleChoiceItems(GRIDS, checked, (dialog, which) -> {
                    String grid = GRIDS[which];
                    PrefsStore.getInstance(AppConstants.APP_CONTEXT).putString("desktop_grid", grid);
                    Analytics.logEvent("LauncherSettings_DesktopGrid_Changed", "grid", grid);
                    EventBus.post("desktop_grid_changed");
                    TextView summary = activity.findViewById(R.id.se);
                    if (summary != null) {
                        summary.setText(grid);
                    }
                    if (grid.startsWith("5") && hotseatLabelSwitch != null && hotseatLabelSwitch.isChecked()) {
                        hotseatLabelSwitch.setChecked(false);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
